/*
 * Lets the user type a text and choose its colour and style, previewing both live on the TextView.
 * The text starts from FontConfig.textToEdit. On Done the text, the picked colour and a typeface
 * loaded from fontPath are stored in FontConfig with result OK, while Back returns cancelled and
 * stores nothing. The chosen style is kept only in styleIndex and on the preview itself.
 */
package com.milezo.photoeditor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milezo.photoeditor.colorPicker.LineColorPicker;
import com.milezo.photoeditor.colorPicker.OnColorChangedListener;

// Text entry screen: the editor starts it for a new text (122) or to edit one (212).
public class TextAdd extends Activity {

    // Read by EditorActivity once this screen returns.
    public static TextView previewText;
    // 1 normal, 2 bold, 3 italic, 4 underline, 5 italic + underline.
    public static int styleIndex = 1;

    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.CYAN, Color.MAGENTA, Color.GRAY,
            Color.parseColor("#ff9800"), Color.parseColor("#795548"), Color.parseColor("#9c27b0")
    };

    private LineColorPicker colorPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_add);
        // Reset on every start so a previous session's style does not carry over onto the
        // normal-styled preview.
        styleIndex = 1;

        previewText = findViewById(R.id.et_text);
        String text = AppConfig.FontConfig.textToEdit;
        previewText.setText(text == null ? "" : text);
        // First colour, matching the picker's initial selection set below, so preview and getColor
        // agree before any tap.
        previewText.setTextColor(COLORS[0]);

        colorPicker = findViewById(R.id.text_color_picker);
        colorPicker.setColors(COLORS);
        colorPicker.setSelectedColor(COLORS[0]);
        colorPicker.setOnColorChangedListener(new TextColorListener());

        findViewById(R.id.btn_style_normal).setOnClickListener(new StyleClickListener(1));
        findViewById(R.id.btn_style_bold).setOnClickListener(new StyleClickListener(2));
        findViewById(R.id.btn_style_italic).setOnClickListener(new StyleClickListener(3));
        findViewById(R.id.btn_style_underline).setOnClickListener(new StyleClickListener(4));
        findViewById(R.id.btn_style_italic_underline).setOnClickListener(new StyleClickListener(5));
        findViewById(R.id.btn_text_done).setOnClickListener(new DoneClickListener());
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    final class TextColorListener implements OnColorChangedListener {
        public void onColorChanged(int color) {
            previewText.setTextColor(color);
        }
    }

    final class StyleClickListener implements View.OnClickListener {
        private final int index;

        StyleClickListener(int index) {
            this.index = index;
        }

        public void onClick(View view) {
            styleIndex = index;
            // Index 2 is bold, 3 and 5 italic, 1 and 4 normal; the typeface is rebuilt from
            // Typeface.DEFAULT each time.
            int style = index == 2 ? Typeface.BOLD : (index == 3 || index == 5) ? Typeface.ITALIC : Typeface.NORMAL;
            previewText.setTypeface(Typeface.DEFAULT, style);
            int flags = previewText.getPaintFlags();
            boolean underline = index == 4 || index == 5;
            // Underline is a paint flag apart from the typeface style, so it is set or cleared on
            // every tap: going from 5 to 3 keeps italic and drops the underline.
            previewText.setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    final class DoneClickListener implements View.OnClickListener {
        public void onClick(View view) {
            AppConfig.FontConfig.enteredText = previewText.getText().toString();
            // Read from the picker, not the preview; they agree because the listener recolours the
            // preview on every pick.
            AppConfig.FontConfig.textColor = colorPicker.getColor();
            // Only the font from fontPath is stored; the chosen style stays in styleIndex.
            AppConfig.FontConfig.textTypeface = Typeface.createFromAsset(getAssets(), AppConfig.FontConfig.fontPath);
            setResult(RESULT_OK);
            finish();
        }
    }
}
