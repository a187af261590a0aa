/*
 * Static helpers for forms and pickers: reading and testing EditText content, restoring angle
 * brackets in schedule strings, and recolouring NumberPicker parts, either through reflection on
 * its private fields or through the public text colour call from API 29 on.
 */
package com.telletia.utility;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Helpers for input fields, number pickers and toasts.
 */
public class SalusUtil {

    /**
     * @return true when the field holds nothing but white space
     */
    public static boolean fieldIsEmpty(EditText editText) {
        // Trimming first means a field of only spaces or line breaks counts as empty, e.g. "  "
        // gives true.
        return editText.getText().toString().trim().length() == 0;
    }

    /**
     * The text of the field as typed, not trimmed.
     */
    public static String getEditText(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Turns the entities that the cloud uses in schedule strings back into characters:
     * {@code &lt;} gives {@code <} and {@code &gt;} gives {@code >}. Bare {@code <} and {@code >}
     * are schedule characters and are kept. Null gives null.
     */
    public static String removeHTMLRegex(String text) {
        if (text == null) {
            return null;
        }
        // replaceAll takes a regular expression, but neither entity holds a special character, so
        // both match literally: "a&lt;b&gt;c" gives "a<b>c".
        return text.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
    }

    /**
     * Colours the two lines around the selected value of the picker.
     */
    public static void setDividerColor(NumberPicker picker, int color, Context context) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            // A failed lookup or set, for example when the private field is absent on the running
            // platform, lands in the catch below and leaves the divider as it was.
            field.set(picker, new ColorDrawable(color));
            picker.invalidate();
        } catch (Exception e) {
            Log.e("SalusUtil", "Divider color not set: " + e.getMessage());
        }
    }

    /**
     * Colours the values of the picker: the wheel and the edit field of the selected value.
     */
    public static void setNumberPickerTextColor(NumberPicker picker, int color) {
        // NumberPicker.setTextColor exists from API 29 (Q) on and replaces the two manual steps
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(color);
            return;
        }
        // The selected value sits in a child EditText, coloured directly here; the wheel values
        // use the Paint field set next.
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                ((EditText) picker.getChildAt(i)).setTextColor(color);
            }
        }
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            field.setAccessible(true);
            ((Paint) field.get(picker)).setColor(color);
            picker.invalidate();
        } catch (Exception e) {
            // The EditText colour set above stays even when this step fails.
            Log.e("SalusUtil", "Picker text color not set: " + e.getMessage());
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
