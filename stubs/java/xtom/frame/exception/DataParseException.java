// Stand-in for the xtom.frame library (not served by any registry): the exception a model or a
// result throws when a reply cannot be parsed.
package xtom.frame.exception;

public class DataParseException extends Exception {
	private static final long serialVersionUID = 1L;
}
