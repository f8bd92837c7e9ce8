/*
 * Builds and shows a dialog from settings gathered by chained setters. init starts a builder, each
 * setter stores one value and returns the same builder, and build, called last, turns them into a
 * fresh Dialog. build lays out a vertical column of the title, then one content area chosen by
 * model and view, then a row of buttons, and sizes the window to 85% of the screen width. In the
 * Number model a text watcher keeps the field at or below the setArgs maximum, and the OK button
 * hands its listener either the field or itself.
 */
package com.example.bodymnq.alter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.bodymnq.BigDecimalUnit;
import com.google.gson.JsonElement;

/**
 * A dialog built in code: title on a light bar, HTML content on a dark panel (or an input field),
 * then the buttons. Only the buttons close it: each closes it first, then calls its listener.
 */
public class AlterBuild {
    public interface OkListener {
        /**
         * @param view the EditText in the Input and Number models, the OK button otherwise
         */
        void onClick(View view);
    }

    public interface CancelListener {
        void onCancel();
    }

    private final Context context;
    /**
     * Until set, the title and content are empty, the buttons read 确定 and 取消, and the title is
     * black while the content is white on the dark panel.
     */
    private String title = "";
    private String content = "";
    private String okText = "确定";
    private String cancelText = "取消";
    private int titleColor = Color.BLACK;
    private int contentColor = Color.WHITE;
    private AlterUnit.Model model = AlterUnit.Model.Default;
    /**
     * Read only in the Number model, where it must be set, because build calls args.getAsString()
     * there.
     */
    private JsonElement args;
    private OkListener okListener;
    /**
     * Ignored in the Input and Number models, which show the field instead.
     */
    private View view;
    private CancelListener cancelListener;

    /**
     * Private, so every dialog starts from init.
     */
    private AlterBuild(Context context) {
        this.context = context;
    }

    public static AlterBuild init(Context context) {
        return new AlterBuild(context);
    }

    public AlterBuild setTittleText(String title) {
        this.title = title;
        return this;
    }

    public AlterBuild setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /**
     * HTML text; in the Number model the starting value of the field.
     */
    public AlterBuild setContentText(String content) {
        this.content = content;
        return this;
    }

    public AlterBuild setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public AlterBuild setOkText(String okText) {
        this.okText = okText;
        return this;
    }

    public AlterBuild setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public AlterBuild setOkListener(OkListener okListener) {
        this.okListener = okListener;
        return this;
    }

    /**
     * The cancel button is shown only when a cancel listener is set.
     */
    public AlterBuild setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public AlterBuild setModel(AlterUnit.Model model) {
        this.model = model;
        return this;
    }

    /**
     * Number model: the largest value the field holds.
     */
    public AlterBuild setArgs(JsonElement args) {
        this.args = args;
        return this;
    }

    /**
     * A view shown in place of the text, on the same dark panel.
     */
    public AlterBuild setView(View view) {
        this.view = view;
        return this;
    }

    public void build() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable off, the back key and touches outside the window leave the dialog open.
        dialog.setCancelable(false);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 12 dp in pixels, e.g. 36 at density 3.
        int pad = (int) (12 * metrics.density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(18);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);

        EditText edit = null;
        if (model == AlterUnit.Model.Input || model == AlterUnit.Model.Number) {
            edit = new EditText(context);
            edit.setSingleLine();
            edit.setTextColor(contentColor);
            // In these models content is plain starting text, not parsed as HTML.
            edit.setText(content);
            if (model == AlterUnit.Model.Number) {
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // args must hold a value readable as a string, e.g. a JsonPrimitive of "99".
                String max = args.getAsString();
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    // Replacing the text calls this watcher again; the value then equals the
                    // maximum, compare gives 0, and the second pass changes nothing. With max
                    // "99", typing "150" leaves "99"; TYPE_CLASS_NUMBER allows digits only.
                    @Override
                    public void afterTextChanged(Editable s) {
                        // A value over the maximum is replaced by the maximum.
                        if (s.length() > 0 && BigDecimalUnit.compare(s.toString(), max) > 0)
                            s.replace(0, s.length(), max);
                    }
                });
            }
            root.addView(edit);
        } else if (view != null) {
            view.setBackgroundColor(Color.rgb(64, 64, 64));
            root.addView(view);
        } else {
            // Default, Privacy and the Ad models with no view all end up here.
            TextView contentView = new TextView(context);
            contentView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            contentView.setTextColor(contentColor);
            contentView.setBackgroundColor(Color.rgb(64, 64, 64));
            contentView.setPadding(pad, pad, pad, pad);
            if (model == AlterUnit.Model.Privacy) {
                // The policy scrolls within half the screen height.
                ScrollView scroll = new ScrollView(context);
                scroll.addView(contentView);
                // e.g. a 1920 px tall screen gives a 960 px scroll area.
                root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, metrics.heightPixels / 2));
            } else {
                root.addView(contentView);
            }
        }

        LinearLayout buttons = new LinearLayout(context);
        // Without a cancel listener the row holds the OK button alone.
        if (cancelListener != null) {
            Button cancel = new Button(context);
            cancel.setText(cancelText);
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                cancelListener.onCancel();
            });
            // Width 0 with weight 1 splits the row equally between the buttons.
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        Button ok = new Button(context);
        ok.setText(okText);
        // An effectively final copy of edit for the lambda; it is null outside Input and Number.
        EditText input = edit;
        ok.setOnClickListener(v -> {
            // Dismissing first means the dialog is already gone when the listener runs, even if
            // the listener opens another dialog.
            dialog.dismiss();
            // An emptied number field goes back to its starting value.
            if (model == AlterUnit.Model.Number && input.length() == 0)
                input.setText(content);
            if (okListener != null)
                okListener.onClick(input != null ? input : v);
        });
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.show();
        // The width is set after show; e.g. a 1080 px wide screen gives a 918 px dialog.
        dialog.getWindow().setLayout(metrics.widthPixels * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
