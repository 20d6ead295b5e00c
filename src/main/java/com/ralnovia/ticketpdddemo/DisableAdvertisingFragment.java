/*
 * Shows the purchase options that turn off advertising, loading product details through the in-app
 * billing service that the activity's PurchaseService holds. If that service is not ready yet, a
 * timer polls it once a second and, after about eleven tries, shows error 1 instead. Details are
 * fetched in a fixed order: the "subs" result triggers the "inapp" request, and only the second
 * result reveals the list and hides the progress bar. Each product becomes a row in purchaseLayout
 * whose buy button carries its SKU id and type, and the shared click listener asks the billing
 * service for a buy intent and starts it.
 */
package com.ralnovia.ticketpdddemo;

import android.app.PendingIntent;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SkuButton;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;
import com.ralnovia.ticketpdddemo.interfaces.SkuDetailsResult;
import com.ralnovia.ticketpdddemo.purchases.DetailsPurchasesStruct;
import com.ralnovia.ticketpdddemo.purchases.PurchaseService;
import com.ralnovia.ticketpdddemo.purchases.SkuDetailsAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class DisableAdvertisingFragment extends Fragment implements OnBackPressedListener, SkuDetailsResult {

  IInAppBillingService billingService;
  PurchaseService purchaseService;
  GeneralSettingsData settingsData;
  ViewGroup progressBarLayout;
  ViewGroup errorLayout;
  ViewGroup purchaseLayout;
  ViewGroup purchaseNote;
  Timer timer;
  int enterTimerAmount;

  public DisableAdvertisingFragment() {
    // Required empty public constructor
  }

  /**
   * Runs on the Timer's own thread, so every view change is posted with runOnUiThread.
   */
  TimerTask timerTask = new TimerTask() {
    @Override
    public void run() {
      // Counts polls: runs 1 to 10 keep waiting, and on run 11, about eleven seconds after the
      // start, the code gives up if the service is still missing.
      enterTimerAmount++;
      final GeneralActivity activity = (GeneralActivity) getActivity();
      if (activity != null) {
        billingService = purchaseService.getBillingService();
        if (billingService != null) {
          // The timer is cancelled before the UI work is posted, so no later run can start a
          // second details request.
          timer.cancel();
          timer = null;
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              updateInfoPurchases("subs");
            }
          });
        } else if (enterTimerAmount > 10) {
          timer.cancel();
          timer = null;
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              showErrorLayout((byte) 1);
            }
          });
        }
      } else {
        // Once the fragment has no activity, polling stops with no message.
        timer.cancel();
        timer = null;
      }
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    purchaseService = ((GeneralActivity) getActivity()).getPurchaseService();
    billingService = purchaseService.getBillingService();
    settingsData = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
    // The poll counter starts at zero for each new fragment instance.
    enterTimerAmount = 0;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(getAppId(settingsData.getThemeToInt(), 0),
            container,
            false);
    progressBarLayout = view.findViewById(R.id.progressBarLayout);
    errorLayout = view.findViewById(R.id.errorLayout);
    purchaseLayout = view.findViewById(R.id.purchaseLayout);
    purchaseNote = view.findViewById(R.id.purchaseNote);
    // The progress bar stays visible until either the inapp details arrive or an error layout
    // replaces it.
    progressBarLayout.setVisibility(View.VISIBLE);
    // The service may not yet be bound when this screen opens. Polling waits for it, and otherwise
    // the details load at once.
    if (billingService == null) {
      waitStil10Sec();
    } else {
      updateInfoPurchases("subs");
    }
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    GeneralActivity activity = (GeneralActivity) getActivity();
    // The back listener is registered only while the fragment is resumed and removed in onPause,
    // so back presses reach it only while it is in front.
    activity.registerOnBackPressedListener(this);
    Toolbar toolbar = activity.getToolbar();
    initToolbar(toolbar);

  }

  @Override
  public void onPause() {
    GeneralActivity activity = (GeneralActivity) getActivity();
    activity.deleteOnBackPressedListener(this);
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    GeneralActivity activity = (GeneralActivity) getActivity();
    activity.finish(false);
  }

  @Override
  public void onSkuDetailsResult(Bundle skuDetails, String mode) {
    // A null result changes nothing, and the progress bar stays visible.
    if (skuDetails != null) {
      updateSkuUI(skuDetails);
      // Subscription rows are added first, then in-app rows. The list itself becomes visible only
      // after the second, "inapp" result.
      if (mode.equals("subs")) {
        updateInfoPurchases("inapp");
      } else {
        purchaseLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
        // The purchase note is shown only if no error is shown. For example, a failed subs
        // response leaves the error layout visible, and the note stays hidden.
        if(errorLayout.getVisibility()!=View.VISIBLE){
          purchaseNote.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  private void updateSkuUI(Bundle skuDetails) {
    // A response code of 0 means the billing call succeeded. Any other code shows error 2.
    int response = skuDetails.getInt("RESPONSE_CODE");
    if (response == 0) {
      ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
      ArrayList<DetailsPurchasesStruct> list = new ArrayList<>();
      JSONObject object;
      DetailsPurchasesStruct purchasesStruct;
      // Each entry is a JSON string. An entry that lacks any of the six fields throws and is
      // skipped, so it gets no row.
      for (String thisResponse : responseList) {
        try {
          object = new JSONObject(thisResponse);
          purchasesStruct = new DetailsPurchasesStruct();
          purchasesStruct.sku = object.getString("productId");
          purchasesStruct.type = object.getString("type");
          purchasesStruct.price = object.getString("price");
          purchasesStruct.title = object.getString("title");
          purchasesStruct.price_code = object.getString("price_currency_code");
          purchasesStruct.description = object.getString("description");
          list.add(purchasesStruct);
        } catch (Exception ignored) {
        }
      }
      // Each batch is sorted by the ordering of DetailsPurchasesStruct before its rows are added,
      // so subs and inapp rows are ordered separately.
      Collections.sort(list);
      initItemLayout(list);
    } else {
      showErrorLayout((byte) 2);
    }
  }

  private void waitStil10Sec() {
    timer = new Timer();
    // The first poll runs after 1000 ms, and later ones every 1000 ms.
    timer.schedule(timerTask, 1000, 1000);
  }

  private void updateInfoPurchases(String type) {
    // This fragment is passed as the SkuDetailsResult receiver, so the result comes back through
    // onSkuDetailsResult.
    new SkuDetailsAsync(billingService, getContext(), type).execute(DisableAdvertisingFragment.this);
  }


  private void initToolbar(Toolbar toolbar) {
    toolbar.setTitle(R.string.DisableAdvertisingFragment);
    Menu menu = toolbar.getMenu();
    // Clears menu items left by the previous screen, so this screen shows only its title.
    menu.clear();
  }

  /**
   * Заполнение Layout элементами
   */
  private void initItemLayout(String SKU, String skuType, String title, String price, String price_code, String description) {
    FragmentActivity fragmentActivity = getActivity();
    // An async result can arrive after the fragment has left its activity; in that case no row is
    // added.
    if (fragmentActivity == null) {
      return;
    }
    LayoutInflater inflater = fragmentActivity.getLayoutInflater();
    ViewGroup insertPoint1 = purchaseLayout;
    View view = inflater.inflate(getAppId(settingsData.getThemeToInt(), 1), null);
    insertPoint1.addView(view);
    TextView aboutPurchase = view.findViewById(R.id.txtAboutPurchase);
    SkuButton buttonBuy = view.findViewById(R.id.btnBuy);
    TextView tvDescription = view.findViewById(R.id.txtDescriptionPurchase);
    aboutPurchase.setText(title);
    buttonBuy.setText(price + " " + price_code);
    // SKU id and type are stored on the button itself, so the single shared listener knows what to
    // buy.
    buttonBuy.setSkuId(SKU);
    buttonBuy.setSkuType(skuType);
    buttonBuy.setOnClickListener(onClick);
    tvDescription.setText(description);
  }

  private void initItemLayout(ArrayList<DetailsPurchasesStruct> arrayList) {
    for (DetailsPurchasesStruct purchasesStruct : arrayList) {
      initItemLayout(purchasesStruct.sku,
              purchasesStruct.type,
              purchasesStruct.title,
              purchasesStruct.price,
              purchasesStruct.price_code,
              purchasesStruct.description);
    }
  }

  /**
   * Отображения ошибки вместо покупки
   */
  private void showErrorLayout(byte errorCode) {
    if (isDetached()) {
      return;
    }
    progressBarLayout.setVisibility(View.GONE);
    errorLayout.setVisibility(View.VISIBLE);
    String StrErrorCode;
    int stringId;
    // The message is found by resource name. Error code 1 looks up the string TxtAdvertisingError1
    // and code 2 looks up TxtAdvertisingError2.
    StrErrorCode = "TxtAdvertisingError" + errorCode;
    TextView errorTextView;
    errorTextView = errorLayout.findViewById(R.id.txtAboutError);
    try {
      // getResources throws IllegalStateException when the fragment is not attached, and then the
      // message text is left unset.
      stringId = getResources().getIdentifier(StrErrorCode, "string", getActivity().getPackageName());
    } catch (IllegalStateException e) {
      return;
    }
    errorTextView.setText(getString(stringId));
  }

  View.OnClickListener onClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Clicks do nothing until the billing service exists.
      if (billingService == null) {
        return;
      }
      SkuButton buttonBuy = (SkuButton) v;
      String sku = buttonBuy.getSkuId();
      String skuType = buttonBuy.getSkuType();
      // A fresh random payload is sent with each purchase attempt.
      String developerPayload = UUID.randomUUID().toString();
      try {
        // Asks version 3 of the billing API for a buy intent for this app's package.
        Bundle buyIntentBundle =
                billingService.getBuyIntent(3, getContext().getPackageName(),
                        sku, skuType, developerPayload);
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        if (response == 0) {
          PendingIntent pendingIntent =
                  buyIntentBundle.getParcelable("BUY_INTENT");
          // Request code 1001 sends the purchase result to the activity's onActivityResult. The
          // three zeros are the flag mask, the flag values and the extra flags.
          getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
                  1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                  Integer.valueOf(0));
        }
      } catch (Exception ignored) {
      }
    }
  };

  /**
   * modeView 1 selects the dark variants. For example, (1, 1) gives the dark item layout and (0,
   * 0) gives the light fragment layout.
   */
  private int getAppId(int modeView, int fragmentMode) {
    int layoutId;
    // 1 is the purchase item layout, anything else the fragment layout
    if (fragmentMode == 1) {
      switch (modeView) {
        // dark theme
        case 1:
          layoutId = R.layout.disable_advertising_dark_item;
          break;
        default:
          layoutId = R.layout.disable_advertising_item;
      }
    } else {
      switch (modeView) {
        // dark theme
        case 1:
          layoutId = R.layout.disable_advertising_dark_fragment;
          break;
        default:
          layoutId = R.layout.disable_advertising_fragment;
      }
    }
    return layoutId;
  }
}
