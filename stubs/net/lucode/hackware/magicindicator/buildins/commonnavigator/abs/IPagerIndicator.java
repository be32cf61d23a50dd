// Stand-in for MagicIndicator's IPagerIndicator: the optional mark (a View) a CommonNavigator moves
// under its selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
