/*
 * Concrete entry activity that inherits all its behaviour from FlavourMainActivity and
 * BaseMainActivity.
 */
package it.mediaset.mediasetplay.ctv;

public class MainActivity extends FlavourMainActivity {
}
