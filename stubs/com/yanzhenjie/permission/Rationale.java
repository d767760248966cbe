package com.yanzhenjie.permission;

/** Stand-in for the permission library: a request waiting while its rationale shows. */
public interface Rationale {
	void resume();

	void cancel();
}
