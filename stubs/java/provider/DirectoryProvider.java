// Stand-in for Fresco's directory supplier (a Supplier of the disk cache's base directory), as the app's HomeImageDirProvider implements it.
package provider;

/** Gives the base directory of an image disk cache: {@code get()} returns a {@link java.io.File}. */
public interface DirectoryProvider {

    Object get();
}
