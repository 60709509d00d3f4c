package billing;

/**
 * Stand-in for the payment services (Alipay, WeChat Pay) that OrderDetails pays through; they
 * can't be had here. It answers unpaid; only a test's own call to {@link #setPaidForTest} makes
 * it answer paid.
 */
public final class Billing {

	private static boolean paid;

	private Billing() {
	}

	/** Pays the order's price by the given way; true only when the payment went through. */
	public static boolean pay(String way, String orderId, String price) {
		return paid;
	}

	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}
}
