// Stand-in for the outside billing (online payment) service used by the recharge screen
// (view.pzzhczActivity). It always answers unpaid; only a test's own call to setPaid makes it
// answer paid.
package billing;

import android.content.Context;

public class BillingStub {
	private static boolean paid = false;

	// Only tests call this.
	public static void setPaid(boolean b) {
		paid = b;
	}

	// Pays the amount; true when paid.
	public static boolean pay(Context context, String amount) {
		return paid;
	}
}
