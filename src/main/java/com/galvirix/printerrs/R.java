package com.galvirix.printerrs;

public final class R {
	private R() {
	}
}
