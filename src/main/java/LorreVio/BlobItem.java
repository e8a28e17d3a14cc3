/*
 * Holds one listing entry's name, fixed at construction; BlobStorageClient fills its listings with
 * these.
 */
package LorreVio;

/**
 * One entry of a listing: a blob, a folder prefix or, at the account's root, a container.
 */
class BlobItem {
  private final String name;

  public BlobItem(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
