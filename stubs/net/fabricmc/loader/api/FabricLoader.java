package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's FabricLoader: only what the mod asks of it. */
public class FabricLoader
{
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance()
	{
		return INSTANCE;
	}

	public boolean isDevelopmentEnvironment()
	{
		return Boolean.getBoolean("fabric.development");
	}
}
