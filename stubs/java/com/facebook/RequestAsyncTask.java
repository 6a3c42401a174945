// Stand-in for the Facebook SDK 3.x RequestAsyncTask (see Session): runs its requests on the main
// looper and hands each answer to its request's callback.
package com.facebook;

public class RequestAsyncTask {

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public final RequestAsyncTask execute() {
		Session.post(new Runnable() {
			@Override
			public void run() {
				for (Request r : requests) {
					r.run();
				}
			}
		});
		return this;
	}
}
