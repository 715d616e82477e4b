/*
 * Checked exception that carries no message or cause, only its type.
 */
package sv.jp.server;

public final class ServerException extends Exception {

	public ServerException() {
	}
}
