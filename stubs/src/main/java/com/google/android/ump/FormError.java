// Stand-in of the consent SDK (User Messaging Platform), which no registry here serves: no form is drawn.
package com.google.android.ump;

public class FormError {
}
