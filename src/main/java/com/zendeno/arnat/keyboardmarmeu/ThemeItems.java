/*
 * Static lookups for keyboard themes. getNameTheme maps a stored theme index string to its display
 * name, getThemeNatset builds a ThemeItem list pairing each name with a background drawable by
 * position, and getThemeColor resolves a colour index to a colour value. Both name arrays hold the
 * same 13 names in the same order, so a stored index means the same theme in the name lookup and
 * in the list. Nothing is cached, so each call builds its arrays anew.
 */
package com.zendeno.arnat.keyboardmarmeu;

import android.content.Context;

import java.util.ArrayList;

public class ThemeItems {
    public static String getNameTheme(String theme_nat) {
        // Parses a decimal string, and a non-numeric value throws NumberFormatException. For
        // example, "12" becomes index 12 and returns "013 Flower Feel"; any index outside 0 to 12
        // throws ArrayIndexOutOfBoundsException.
        int int_BgKeyborad = Integer.valueOf(theme_nat);
        String[] nameTheme =
                new String[]{
                        "001 John Black",
                        "002 Jay White",
                        "003 Cat Blue",
                        "004 Cid Pink",
                        "005 Cloud Green",
                        "006 Rice Yellow",
                        "007 Sep Orange",
                        "008 Tifa Purple",
                        "009 Vincent Red",
                        "010 GT Sky",
                        "011 Chick Luck",
                        "012 Kisa Tree",
                        "013 Flower Feel"
                };
        return nameTheme[int_BgKeyborad];
    }


    public static ArrayList<ThemeItem> getThemeNatset(Context context) {
        String[] natsetnames =
                new String[]{
                        "001 John Black",
                        "002 Jay White",
                        "003 Cat Blue",
                        "004 Cid Pink",
                        "005 Cloud Green",
                        "006 Rice Yellow",
                        "007 Sep Orange",
                        "008 Tifa Purple",
                        "009 Vincent Red",
                        "010 GT Sky",
                        "011 Chick Luck",
                        "012 Kisa Tree",
                        "013 Flower Feel",
                };


        // Paired with natsetnames by position, so images[0] is the first name's background; a
        // shorter array would throw inside the loop.
        int[] images = new int[]{
                R.drawable.bgblack,
                R.drawable.bgwhite,
                R.drawable.bgblue,
                R.drawable.bgpink,
                R.drawable.bggreen,
                R.drawable.bgyellow,
                R.drawable.bgorange,
                R.drawable.bgpurple,
                R.drawable.bgred,
                R.drawable.skymenu,
                R.drawable.chickenmenu,
                R.drawable.treemenu,
                R.drawable.fowermenu,
        };


        ArrayList<ThemeItem> themeItems =
                new ArrayList<ThemeItem>();

        // Items are added in array order, so a list position equals the stored theme index.
        for (int index = 0;
             index < natsetnames.length;
             index++) {
            // Colour index stays -1, so getThemeColor returns 0 for these items.
            ThemeItem themeItem = new ThemeItem();
            themeItem.setThemeName(
                    natsetnames[index]
            );
            themeItem.setThemeImage(
                    images[index]
            );
            themeItems.add(themeItem);
        }
        return themeItems;
    }


    public static int getThemeColor(
            Context context, int colorIndex) {
        // Four colours, so the valid indexes are 0 to 3, with -1 handled separately; any other
        // value throws ArrayIndexOutOfBoundsException.
        int[] colors = new int[]{
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_orange_light
        };
        if (colorIndex == -1) {
            // 0 as an ARGB colour int is fully transparent.
            return 0;
        } else {
            return context.getResources().getColor(colors[colorIndex]);
        }
    }
}
