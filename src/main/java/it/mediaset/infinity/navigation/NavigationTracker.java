/*
 * Static breadcrumb builder: section names are stored in order, with every name after the first
 * already prefixed by a dash separator, and getNavigation concatenates them into one string.
 */
package it.mediaset.infinity.navigation;

import java.util.ArrayList;
import java.util.List;

public class NavigationTracker {

    private static List<String> sectionTitle = new ArrayList<>();

    public static void addNavigationStep(String step) {
        if (sectionTitle.size() == 0) {
            sectionTitle.add(step);
        } else {
            // The separator is stored inside the entry itself, so Home followed by Film gives Home
            // - Film.
            sectionTitle.add(" - " + step);
        }
    }

    public static void resetNavigation() {
        sectionTitle.clear();
    }

    public static String getNavigation() {
        String navigationTitle = "";

        for (int i = 0; i < sectionTitle.size(); i++) {
            navigationTitle += sectionTitle.get(i);
        }

        return navigationTitle;
    }

    public static void removeLastStep() {
        // The first entry is never removed, so the breadcrumb always keeps its root section.
        if (NavigationTracker.sectionTitle.size() > 1) {
            NavigationTracker.sectionTitle.remove(NavigationTracker.sectionTitle.size() - 1);
        }
    }


    public static List<String> getSectionTitle() {
        return sectionTitle;
    }

    public static void setSectionTitle(List<String> sectionTitle) {
        NavigationTracker.sectionTitle = sectionTitle;
    }
}
