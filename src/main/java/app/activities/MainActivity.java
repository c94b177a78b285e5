/*
 * Declares nothing itself; all its behaviour is inherited from BaseActivity.
 */
package app.activities;

public class MainActivity extends BaseActivity {
}
