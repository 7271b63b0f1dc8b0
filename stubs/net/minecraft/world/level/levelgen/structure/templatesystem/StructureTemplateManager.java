// Stand-in for Minecraft 1.20.1's StructureTemplateManager: templates by name.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;

public final class StructureTemplateManager {
    private final Map<String, StructureTemplate> templates = new HashMap<>();

    public void register(String name, StructureTemplate template) {
        templates.put(name, template);
    }

    public StructureTemplate get(String name) {
        StructureTemplate template = templates.get(name);
        // Unknown names throw here; Minecraft's get returns an empty Optional.
        if (template == null) {
            throw new IllegalArgumentException("No template " + name);
        }
        return template;
    }
}
