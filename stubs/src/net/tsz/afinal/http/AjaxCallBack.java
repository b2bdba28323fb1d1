// Stand-in for afinal's AjaxCallBack: FinalHttp reports start, progress and outcome here (main thread); all no-ops.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
