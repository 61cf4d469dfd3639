/*
 * Declares chained setters for a space model's height, two margins, colour and id; each returns
 * the builder so calls can follow one another.
 */
package ru.ralvodex.utair.ui.views;

public interface HorizontalSpaceViewModelBuilder {
    HorizontalSpaceViewModelBuilder spaceHeightDp(int spaceHeightDp);

    HorizontalSpaceViewModelBuilder marginStartDp(int marginStartDp);

    HorizontalSpaceViewModelBuilder marginEndDp(int marginEndDp);

    HorizontalSpaceViewModelBuilder color(int color);

    HorizontalSpaceViewModelBuilder id(CharSequence id);
}
