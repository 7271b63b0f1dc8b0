// Stand-in for Minecraft 1.20.1's BooleanProperty.
package net.minecraft.world.level.block.state.properties;

public final class BooleanProperty extends Property<Boolean> {
    /**
     * Public here; Minecraft's constructor is protected and used through create.
     */
    public BooleanProperty(String name) {
        super(name);
    }

    @Override
    public Boolean defaultValue() {
        return false;
    }
}
