// Stand-in for the Firebase entry point (not served by Maven Central).
package com.google.firebase.ktx

object Firebase
