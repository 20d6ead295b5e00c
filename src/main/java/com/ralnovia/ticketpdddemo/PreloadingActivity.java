package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ralnovia.ticketpdddemo.data.GeneralScreenData;
import com.ralnovia.ticketpdddemo.interfaces.GetterResult;
import com.ralnovia.ticketpdddemo.room.interfaces.IDBRecreated;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;
import com.ralnovia.ticketpdddemo.room.util.UpdateDBAsync;

/**
 * Start-up screen that runs database updates in sequence and opens GeneralActivity once they
 * finish.
 */
public class PreloadingActivity extends AppCompatActivity implements IDBRecreated, GetterResult
{
    GeneralScreenData screenData;

    /**
     * Counts finished update steps: 0 means the update is still pending, and 1 or more means the
     * database is ready.
     */
    int numDB;

    /**
     * True once the update has been started, so a start while it runs does not begin a second one.
     */
    boolean updating;

    PrivacyPolicyDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preloading);

        screenData = ViewModelProviders.of(this).get(GeneralScreenData.class);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Until the policy is accepted only the dialog runs; getterResult then goes on.
        if(!screenData.isPrivacyPolicy())
        {
            dialog = (PrivacyPolicyDialog) getSupportFragmentManager().findFragmentByTag("privacyPolicy");
            if(dialog == null)
            {
                dialog = new PrivacyPolicyDialog();
                dialog.show(getSupportFragmentManager(), "privacyPolicy");
            }
            dialog.registerListener(this);
            return;
        }

        // Runs on every start, so returning to this activity re-runs the step matching the current
        // count, unless that step is the update and it is still running.
        updateDB(numDB);
    }

    @Override
    protected void onStop()
    {
        if(dialog!=null)
        {
            dialog.deleteListener(this);
        }

        super.onStop();
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void recreatedFinish(boolean result)
    {
        // Incremented whatever the result, so a failed update still counts as done and does not
        // repeat.
        numDB++;

        // GeneralActivity is started only after DatabaseSingletone.init has run inside updateDB.
        if(updateDB(numDB))
        {
            Intent intent = new Intent(this,GeneralActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns true only when all steps are done. When it returns false, an asynchronous update has
     * started or is still running, and it will call recreatedFinish when finished.
     */
    private boolean updateDB(int numDB)
    {
        //0,1,2,...
        if(numDB >= 1)
        {
            //Можно запускать основное активити

            DatabaseSingletone.init(getApplication());
            return true;
        }
        else if(!updating)
        {
            //Обновление базы

            updating = true;
            UpdateDBAsync update35 = new UpdateDBAsync(this, "PDD.db", 35);
            update35.execute();
        }

        return false;
    }
    @Override
    public void getterResult(int requestCode, int dialogResult)
    {
        if(dialogResult == 1)
        {
            //Принял соглашение

            screenData.setPrivacyPolicy(true);
            // After acceptance is stored, the current database step runs again.
            updateDB(numDB);
        }
        else
        {
            //Не принял соглашение

            finish();
        }
    }
}
