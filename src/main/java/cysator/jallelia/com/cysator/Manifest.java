/*
 * Holds the name of the app's C2D_MESSAGE permission as a string constant.
 */
package cysator.jallelia.com.cysator;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.secondcanvas.appliedartsbudapest.permission.C2D_MESSAGE";
	}
}
