// Stand-in for MagicIndicator's IPagerTitleView: a tab title told of selection and of scrolling between pages.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The page of this title is being scrolled away from; percent runs 0 (on it) to 1 (left). */
    void onLeave(int index, int totalCount, float percent);

    /** The page of this title is being scrolled to; percent runs 0 (away) to 1 (on it). */
    void onEnter(int index, int totalCount, float percent);
}
