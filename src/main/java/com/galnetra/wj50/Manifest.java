/*
 * Exposes the app's C2D_MESSAGE permission name as a constant for code.
 */
package com.galnetra.wj50;

/**
 * ソースコードにManifestのpermissionを追加する為のクラスです。
 */
public final class Manifest {
	public final static class permission {
		public static final String C2D_MESSAGE = "com.galnetra.wj50.permission.C2D_MESSAGE";
}

}
