package com.belberix;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entrypoint only logs; all HUD, tooltip and price logic registers in BelbeRixClient.
 */
public class BelbeRix implements ModInitializer {
	public static final String MOD_ID = "loot-liquidity";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Loot Liquidity loaded — client-side economy HUD for Donut SMP");
	}
}
