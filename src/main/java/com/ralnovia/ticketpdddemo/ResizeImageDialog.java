/*
 * Shows a drawable enlarged in a dialog with no title and a close button, with a minimum height
 * set from the screen size. The drawable id travels in the arguments, so a recreated dialog shows
 * the same image; an id of 0 leaves the image empty.
 */
package com.ralnovia.ticketpdddemo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DynamicResizableImageView;
import android.widget.ImageView;

public class ResizeImageDialog extends DialogFragment {

    /**
     * Argument key for the drawable resource id.
     */
    final static String ARGS_ID_IMAGE = "idImage";

    ImageView imgClose;
    int idImage;

    public ResizeImageDialog() {
        // Required empty public constructor
    }

    public static ResizeImageDialog newInstance(int idImage) {

        Bundle args = new Bundle();
        args.putInt(ARGS_ID_IMAGE, idImage);

        ResizeImageDialog fragment = new ResizeImageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        Bundle args = getArguments();
        // A missing argument reads as 0, which means no image.
        idImage = args.getInt(ARGS_ID_IMAGE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resize_image_dialog2, container, false);
        imgClose = view.findViewById(R.id.btnClose);
        imgClose.setOnClickListener(onClick);

        DynamicResizableImageView imageView = view.findViewById(R.id.imgMain);
        int height = getHeight();
        // The minimum height comes from getHeight and does not depend on the bitmap's size.
        imageView.setMinimumHeight(height);

        if (idImage != 0) {
            imageView.setImageBitmap(StaticMethods.decodeResource(getResources(), idImage));
        }

        return view;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    private int getHeight() {
        int result = 0;

        int heightPixels = getActivity().getResources().getDisplayMetrics().heightPixels;
        int widthPixels = getActivity().getResources().getDisplayMetrics().widthPixels;

        // Equal width and height count as portrait.
        boolean isHorizontalOrientation = widthPixels > heightPixels;

        if (isHorizontalOrientation) {
            // Multiplying before dividing stops integer math from turning 8/10 into 0. A 1920x1080
            // landscape screen gives 1080*8/10 = 864, and a 1080x1920 portrait screen gives
            // 1920*2/3 = 1280.
            result = heightPixels * 8/10;
        } else {
            result = heightPixels * 2/3;
        }

        return result;
    }

}
