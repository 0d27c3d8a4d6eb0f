/*
 * Supplies intro slides that use this app's own slide layout, while the AppIntro base fragment
 * does the rendering. Every factory writes the same eight argument keys. The shorter overloads
 * fill in the missing values, passing null typefaces and 0 for the title and description colours.
 */
package com.zenrevel.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.github.paolorotolo.appintro.AppIntroBaseFragment;
import com.zenrevel.android.R;

public class MyAppIntroFragment extends AppIntroBaseFragment {

    public static MyAppIntroFragment newInstance(CharSequence title, CharSequence desc, @DrawableRes int imageDrawable, @ColorInt int bgColor) {
        // Delegates with titleColor and descColor set to 0, which reach the bundle as 0 unchanged.
        return newInstance(title, desc, imageDrawable, bgColor, 0, 0);
    }

    public static MyAppIntroFragment newInstance(CharSequence title, CharSequence desc, @DrawableRes int imageDrawable, @ColorInt int bgColor, @ColorInt int titleColor, @ColorInt int descColor) {
        MyAppIntroFragment slide = new MyAppIntroFragment();

        Bundle args = new Bundle();
        // title and desc are converted with toString, so both must be non-null.
        args.putString("title", title.toString());
        args.putString("title_typeface", null);
        args.putString("desc", desc.toString());
        args.putString("desc_typeface", null);
        args.putInt("drawable", imageDrawable);
        args.putInt("bg_color", bgColor);
        args.putInt("title_color", titleColor);
        args.putInt("desc_color", descColor);

        slide.setArguments(args);
        return slide;
    }

    public static MyAppIntroFragment newInstance(CharSequence title, String titleTypeface, CharSequence desc, String descTypeface, @DrawableRes int imageDrawable, @ColorInt int bgColor) {
        // The typeface variant; like the first overload, it passes 0 for both text colours.
        return newInstance(title, titleTypeface, desc, descTypeface, imageDrawable, bgColor, 0, 0);
    }

    public static MyAppIntroFragment newInstance(CharSequence title, String titleTypeface, CharSequence desc, String descTypeface, @DrawableRes int imageDrawable, @ColorInt int bgColor, @ColorInt int titleColor, @ColorInt int descColor) {
        MyAppIntroFragment slide = new MyAppIntroFragment();

        Bundle args = new Bundle();
        args.putString("title", title.toString());
        args.putString("title_typeface", titleTypeface);
        args.putString("desc", desc.toString());
        args.putString("desc_typeface", descTypeface);
        args.putInt("drawable", imageDrawable);
        args.putInt("bg_color", bgColor);
        args.putInt("title_color", titleColor);
        args.putInt("desc_color", descColor);


        slide.setArguments(args);
        return slide;
    }

    /**
     * Returns the layout the base fragment inflates for every slide built here.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro_1;
    }
}
