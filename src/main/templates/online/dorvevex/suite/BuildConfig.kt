/*
 * Template for the build's generated BuildConfig (what the Android Gradle plugin would generate).
 * maven-resources-plugin copies it to target/generated-sources/buildconfig at generate-sources and
 * fills the at-sign placeholders from the pom's properties (override them with -D).
 */
package online.dorvevex.suite

object BuildConfig {
    const val ZC_APP_ID: String = "@zc.app.id@"
    /** The backend on this machine's loopback, on the pom's zc.backend.port. */
    const val ZC_BACKEND_BASE_URL: String = "http://127.0.0.1:@zc.backend.port@"
    const val VERSION_CODE: Int = @zc.version.code@
    const val VERSION_NAME: String = "@zc.version.name@"
}
