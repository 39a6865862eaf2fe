/*
 * Collects dialog settings in a Builder and turns them into an appcompat alert dialog in create(),
 * which builds a new dialog on each call from whatever the builder holds at that moment. The
 * string-resource setters resolve their text through the builder's context right away and pass it
 * to the CharSequence setters, so the fields always hold text. A custom view wins over items: when
 * both are set, the items list is never built. Buttons, cancelability and the dismiss listener are
 * applied after the content.
 */
package com.meltavio.framework.app;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Dialog built by {@link Builder}, on top of the appcompat alert dialog. Items are shown as a list
 * in place of a custom view; picking one calls the item listener and dismisses the dialog.
 */
public class AlertDialog extends android.support.v7.app.AlertDialog {

    /**
     * Protected, so callers get dialogs through Builder.create, which as a nested class can still
     * call it.
     */
    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence[] items;
        private OnClickListener itemListener;
        private CharSequence positiveText, negativeText, neutralText;
        private OnClickListener positiveListener, negativeListener, neutralListener;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called before create.
         */
        private boolean cancelable = true;

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(@StringRes int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Items are only used when no view is set; the listener may be null, and a tap then just
         * dismisses.
         */
        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A button whose text was never set is not shown. Every button dismisses the dialog after
         * its listener (which may be null) runs.
         */
        public AlertDialog create(OnDismissListener onDismissListener) {
            final AlertDialog dialog = new AlertDialog(context, theme);
            // The title is set even when null, unlike the message, which is only applied when
            // present.
            dialog.setTitle(title);
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            } else if (items != null) {
                // The list is passed to setView, so it is shown the same way as a custom view
                // would be.
                ListView listView = new ListView(context);
                listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
                // Copied into a final local so the click handler uses the listener held at create
                // time; a later setItems on the builder does not change a dialog already created.
                final OnClickListener listener = itemListener;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The position passed is the tapped row's index in items, e.g. 0 for the
                        // first entry; the dialog is then dismissed whether or not a listener was
                        // set.
                        if (listener != null) {
                            listener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setView(listView);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            dialog.setCancelable(cancelable);
            // The dismiss listener also fires after an item tap or a button, since both end in a
            // dismiss.
            dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }
    }
}
