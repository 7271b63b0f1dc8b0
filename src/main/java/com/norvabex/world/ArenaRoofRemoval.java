package com.norvabex.world;

/** Identifies the upper arena template pieces whose roof layer is removed. */
public final class ArenaRoofRemoval {
    private ArenaRoofRemoval() {}

    public static boolean isUpperTemplate(String name) {
        // Exact full template names; any other name, including other arena sections, is left as
        // placed.
        return switch (name) {
            case "cataclysm:burning_arena5", "cataclysm:burning_arena6",
                    "cataclysm:burning_arena7", "cataclysm:burning_arena8" -> true;
            default -> false;
        };
    }

    /** Template-local Y of the roof layer. */
    public static boolean isRoofLayer(int templateY) {
        // 31 is the 32nd layer counted from the template's bottom layer 0.
        return templateY == 31;
    }
}
