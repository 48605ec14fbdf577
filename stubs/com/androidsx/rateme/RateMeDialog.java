// Replacement for the rate-me dialog library, which no registry serves: a dialog with the app's icon
// and name, a star rating, a close mark and a rate button that opens the app's store page.
package com.androidsx.rateme;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout header = new LinearLayout(getActivity());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(24, 24, 24, 24);
        header.setBackgroundColor(args.getInt("headerBackgroundColor"));
        ImageView icon = new ImageView(getActivity());
        icon.setImageResource(args.getInt("appIcon"));
        header.addView(icon);
        TextView name = new TextView(getActivity());
        name.setText(args.getString("appName"));
        name.setTextColor(Color.WHITE);
        name.setTextSize(20);
        name.setPadding(24, 0, 24, 0);
        header.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView close = new ImageView(getActivity());
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setColorFilter(args.getInt("iconCloseColorFilter"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        header.addView(close);

        LinearLayout body = new LinearLayout(getActivity());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(24, 24, 24, 24);
        body.setBackgroundColor(args.getInt("bodyBackgroundColor"));
        TextView message = new TextView(getActivity());
        message.setText("How many stars would you give " + args.getString("appName") + "?");
        message.setTextColor(args.getInt("bodyTextColor"));
        body.addView(message);
        RatingBar stars = new RatingBar(getActivity());
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setRating(args.getInt("defaultNumberOfStars"));
        body.addView(stars, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button rate = new Button(getActivity());
        rate.setText("Rate");
        rate.setTextColor(args.getInt("rateButtonTextColor"));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed},
                new ColorDrawable(args.getInt("rateButtonPressedBackgroundColor")));
        background.addState(new int[0], new ColorDrawable(args.getInt("rateButtonBackgroundColor")));
        rate.setBackground(background);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + args.getString("packageName"))));
                dismiss();
            }
        });
        body.addView(rate);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(body);
        return root;
    }

    public static class Builder {

        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("packageName", packageName);
            args.putString("appName", appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            return put("headerBackgroundColor", color);
        }

        public Builder setBodyBackgroundColor(int color) {
            return put("bodyBackgroundColor", color);
        }

        public Builder setBodyTextColor(int color) {
            return put("bodyTextColor", color);
        }

        public Builder setRateButtonBackgroundColor(int color) {
            return put("rateButtonBackgroundColor", color);
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            return put("rateButtonPressedBackgroundColor", color);
        }

        public Builder setRateButtonTextColor(int color) {
            return put("rateButtonTextColor", color);
        }

        public Builder setIconCloseColorFilter(int color) {
            return put("iconCloseColorFilter", color);
        }

        public Builder showAppIcon(int iconResId) {
            return put("appIcon", iconResId);
        }

        public Builder setDefaultNumberOfStars(int stars) {
            return put("defaultNumberOfStars", stars);
        }

        private Builder put(String key, int value) {
            args.putInt(key, value);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
