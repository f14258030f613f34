/*
 * An empty class that declares no fields, methods or behavior.
 */
package it.mediaset.infinity.discretix.secureplayer.activities;

public class AdvPlayerActivity {
}
