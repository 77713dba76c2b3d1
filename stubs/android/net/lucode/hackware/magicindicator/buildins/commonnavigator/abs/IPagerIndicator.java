// Stand-in for MagicIndicator (not served): the marker of the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Lacks the library's onPageScrolled.
 */
public interface IPagerIndicator {
    void onPageSelected(int position);
}
