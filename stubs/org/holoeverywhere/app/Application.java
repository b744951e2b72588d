// Stand-in for the Holo theme library's Application (not served by any registry): the framework's.
package org.holoeverywhere.app;

public class Application extends android.app.Application {
}
