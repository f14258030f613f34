/*
 * Serializable holder for a list of log rows. The list stays null until someone assigns it.
 */
package it.mediaset.infinity.data.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class LoggingRowContainer implements Serializable {

	private static final long serialVersionUID = 1L;
	public ArrayList<BaseAbstractLoggingRow> loggingRows;
}
