/*
 * Forge mod entry class, registered under the mod id held in MOD_ID.
 */
package com.norvabex;

import net.minecraftforge.fml.common.Mod;

@Mod(CataclysmSGI.MOD_ID)
public final class CataclysmSGI {
    public static final String MOD_ID = "norvabex";
}
