// Stand-in for Firebase's Kotlin entry object `Firebase`, the receiver of extensions such as
// `Firebase.crashlytics`.
package com.google.firebase

object Firebase
