/*
 * Holds the shared error parser, which by default returns each error code unchanged.
 */
package mivevan.android.fusion;

public class FusionBusGlobals {
	static ErrorParser errorParser = new DefaultParser();
	public static final class FusionBusSdkConfig {
		
	}
	
	private static final class DefaultParser implements ErrorParser {
		@Override
		public String parse(String errCode) {
			return errCode;
		}
		
	}
}
