/*
 * Extends an edit text with a right-side icon that can toggle between two drawables when tapped, a
 * background that depends on focus, and an optional password mode. setDrawable stores the right
 * drawable array and its bounds. onTouchEvent detects taps over the right drawable and calls
 * onDrawableRightClick, which flips the shown icon and then notifies the registered click
 * listener. An internal focus listener installed in the constructor shows or hides the right icon
 * as focus changes and forwards to any listener set through the overridden
 * setOnFocusChangeListener. setUpEditType(true) installs a click listener that switches between
 * masked and visible text, so the right icon works as a show-password toggle.
 */
package com.brirator.core.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;

import java.lang.reflect.Field;

public class LyImageEditText extends AppCompatEditText {
    public interface OnDrawableRightClickListener {
        void onClick(LyImageEditText editText);
    }

    /**
     * Static so that the reflected field lookup is done once and reused by every instance.
     */
    private static Field cursorDrawableResField;
    /**
     * Selects which entry of drawableRights is shown; the toggle keeps it at 0 or 1.
     */
    private int index = 0;
    private Drawable[] drawableRights;
    private Rect rightBounds;
    private View.OnFocusChangeListener onFocusChangeListener;
    private OnDrawableRightClickListener onDrawableRightClick;
    private boolean isPwd;

    public LyImageEditText(Context context) {
        super(context);

        // Keeps the soft keyboard from replacing the field with its fullscreen extract editor in
        // landscape.
        this.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        int cursor = ResourceUtil.findDrawableIdByName("et_cursor");
        // A result of -1 from findDrawableIdByName is treated as not found, in which case the
        // default cursor stays.
        if (-1 != cursor) {
            try {
                if (null == cursorDrawableResField) {
                    // Sets TextView's private mCursorDrawableRes through reflection to apply the
                    // custom cursor; any exception is printed and the default cursor is kept.
                    cursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
                }

                cursorDrawableResField.setAccessible(true);
                cursorDrawableResField.set(this, cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Registered on super because the override below only stores the caller's listener; this
        // internal listener is the one the view actually calls, and it forwards to the stored one.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (null != drawableRights) {
                    Drawable drawable = null;
                    // A focused field always shows the current right icon, while an unfocused one
                    // shows it only outside password mode, so a password field's toggle icon
                    // disappears once focus leaves; rightBounds is set whenever drawableRights is
                    // non-null, because setDrawable assigns both together.
                    if (hasFocus) {
                        drawable = drawableRights[index];
                    } else if (!isPwd) {
                        drawable = drawableRights[index];
                    }

                    if (null != drawable) {
                        drawable.setBounds(rightBounds);
                    }
                    Drawable[] drawables = getCompoundDrawables();
                    setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
                }

                if (null != onFocusChangeListener) {
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    public void onDrawableRightClick() {
        // Only a pair of drawables toggles; with one entry or none the icon stays as it is, but
        // the listener is still notified.
        if (null != drawableRights && drawableRights.length == 2) {
            int index = this.index + 1;
            // Flips between 0 and 1: index 0 becomes 1, while index 1 gives 2, which wraps to 0.
            this.index = index == 2 ? 0 : 1;

            Drawable[] drawables = getCompoundDrawables();
            Drawable drawable = drawableRights[this.index];
            drawable.setBounds(rightBounds);

            setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
        }

        if (null != onDrawableRightClick) {
            onDrawableRightClick.onClick(this);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area covers the right drawable plus its compound padding: with a width of 500, a
        // right padding of 20 and a total right padding of 78, an ACTION_UP at x between 422 and
        // 480 counts, and the event still goes to super for normal cursor handling.
        if (event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null
                && (event.getX() > getWidth() - getTotalPaddingRight()
                && (event.getX() < getWidth() - getPaddingRight()))) {
            // 点击了右侧图标
            this.onDrawableRightClick();
        }

        return super.onTouchEvent(event);
    }

    /**
     * A color argument of -1 means no value. A state's drawable is added only if its fill or
     * border color is given, with a stroke 4 units wide scaled by ScreenUtil and a corner radius
     * of ra.
     */
    public void setBackgroundDrawable(Context context
            , int fillViewColor
            , int fillViewColorPressed
            , int borderColor
            , int borderColorPressed
            , int ra) {

        StateListDrawable bg = new StateListDrawable();

        // 获取焦点状态的背景
        if (fillViewColorPressed != -1 || borderColorPressed != -1) {
            GradientDrawable gdPressed = new GradientDrawable();
            gdPressed.setShape(GradientDrawable.RECTANGLE);

            if (fillViewColorPressed != -1) {
                gdPressed.setColor(fillViewColorPressed);
            }

            if (borderColorPressed != -1) {
                gdPressed.setStroke(ScreenUtil.getInstance(context).getHorizontalPX(4), borderColorPressed);
            }

            gdPressed.setCornerRadius(ra);
            // Added before the unfocused state because StateListDrawable uses the first matching
            // entry; the negated attribute below matches whenever the view is not focused.
            bg.addState(new int[]{android.R.attr.state_focused}, gdPressed);
        }

        // 未获取焦点状态的背景
        if (fillViewColor != -1 || borderColor != -1) {
            GradientDrawable gdNormal = new GradientDrawable();
            gdNormal.setShape(GradientDrawable.RECTANGLE);

            if (fillViewColor != -1) {
                gdNormal.setColor(fillViewColor);
            }

            if (borderColor != -1) {
                gdNormal.setStroke(ScreenUtil.getInstance(context).getHorizontalPX(4), borderColor);
            }

            gdNormal.setCornerRadius(ra);
            bg.addState(new int[]{-android.R.attr.state_focused}, gdNormal);
        }

        setBackgroundDrawable(bg);
    }


    /**
     * padding must hold four values in left, top, right, bottom order. With
     * setRightDrawableIsNull, the right drawables are stored but none is shown until the focus
     * listener displays drawableRights[index].
     */
    public LyImageEditText setDrawable(
            boolean setRightDrawableIsNull
            , Drawable leftDrawable
            , Drawable[] rightDrawable
            , int[] padding
            , int compoundPadding
            , int leftW, int leftH
            , int rightW, int rightH) {
        if (null != leftDrawable) {
            leftDrawable.setBounds(0, 0, leftW, leftH);
        }

        drawableRights = rightDrawable;

        Drawable drawableRight = null;
        if (null != rightDrawable) {
            drawableRight = setRightDrawableIsNull ? null : rightDrawable[0];
            rightBounds = new Rect(0, 0, rightW, rightH);
            if (null != drawableRight) {
                drawableRight.setBounds(rightBounds);
            }
        }

        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablePadding(compoundPadding);
        setPadding(padding[0], padding[1], padding[2], padding[3]);
        // Top and bottom compound drawables are cleared here, replacing any that were set earlier.
        setCompoundDrawables(leftDrawable, null, drawableRight, null);
        return this;
    }

    public void setOnDrawableRightClick(OnDrawableRightClickListener onDrawableRightClick) {
        this.onDrawableRightClick = onDrawableRightClick;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    /**
     * With false, only the flag is stored; the transformation method and click listener stay as
     * they were.
     */
    public void setUpEditType(boolean isPwd) {
        this.isPwd = isPwd;
        if (this.isPwd) {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            setOnDrawableRightClick(new OnDrawableRightClickListener() {
                @Override
                public void onClick(LyImageEditText editText) {
                    // The cursor position is captured before the transformation is swapped and put
                    // back afterwards, but only while the field has focus.
                    int index = editText.getSelectionStart();
                    if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    if (editText.isFocused()) {
                        editText.setSelection(index);
                    }
                }
            });
        }
    }
}
