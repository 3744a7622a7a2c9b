/*
 * Holds the HTTPS switch from the UseHttps key, which is true by default and after reset.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

public class UseHttpsConfig implements ConfigHandler 
{

	public boolean useHttps;

	public UseHttpsConfig()
	{
		useHttps = true;
	}


	public final void reset()
	{
		useHttps = true;
	}

	public final void setValue(String key, String value)
	{
		try
		{
			// parseBoolean never throws, and anything but "true", in any case, turns HTTPS off.
			useHttps = Boolean.parseBoolean(value);
		}
		catch(Exception e) { }
	}

	public final boolean accepts(String name)
	{
		return "UseHttps".equals(name);
	}
}
