/*
 * Wraps one Blob Storage account for listing, uploading, copying and deleting blobs and
 * containers. The current container, prefix, delimiter and local file are set first and read by
 * later calls. Listings fetch one page per call into a single shared entry list. A marker string
 * carries the continuation between calls: empty means start afresh or finished. Every SDK call
 * goes through call, which turns BlobStorageException into BlobOperationException.
 */
package LorreVio;

import com.azure.core.http.rest.PagedIterable;
import com.azure.core.http.rest.PagedResponse;
import com.azure.core.util.BinaryData;
import com.azure.storage.blob.BlobClient;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import com.azure.storage.blob.models.BlobContainerItem;
import com.azure.storage.blob.models.BlobProperties;
import com.azure.storage.blob.models.BlobStorageException;
import com.azure.storage.blob.models.DeleteSnapshotsOptionType;
import com.azure.storage.blob.models.ListBlobContainersOptions;
import com.azure.storage.blob.models.ListBlobsOptions;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

/**
 * An Azure Blob Storage account, reached through the Azure SDK. The context is a Properties with the
 * account's "ConnectionString" and, optionally, "PageSize": the most entries one listing call returns
 * (the service's own limit when not set). Errors the service answers become BlobOperationExceptions
 * carrying the HTTP status.
 */
class BlobStorageClient extends ComponentBase {
  public boolean overwrite = false;

  private final BlobServiceClient service;
  /**
   * Null when PageSize is not set; passed through as null, the SDK then uses the service's default
   * page size.
   */
  private final Integer pageSize;
  /**
   * Both listContainers and listBlobs fill this one list, so starting either kind of listing from
   * an empty marker discards the other's entries.
   */
  private final List<BlobItem> blobs = new ArrayList<>();
  private String container = "";
  private String prefix = "";
  private String delimiter = "";
  private boolean prefixFilter = false;
  private String containerMarker = "";
  private String blobMarker = "";
  private String localFile = "";

  /**
   * context must be a Properties, or the cast throws ClassCastException; a PageSize that is not a
   * whole number makes Integer.valueOf throw NumberFormatException.
   */
  public BlobStorageClient(Object owner, Object context) {
    super(owner);
    Properties settings = (Properties) context;
    service = new BlobServiceClientBuilder().connectionString(settings.getProperty("ConnectionString")).buildClient();
    String size = settings.getProperty("PageSize");
    pageSize = size == null ? null : Integer.valueOf(size);
  }

  public void setContainer(String container) {
    this.container = container;
  }

  /** Listings return only the blobs whose names start with the prefix ("" for all). */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /** With a delimiter, a listing returns the names up to the next delimiter once, as folders. */
  public void setDelimiter(String delimiter) {
    this.delimiter = delimiter;
  }

  /** When set, a listing leaves out the entry named exactly the prefix (the folder itself). */
  public void setPrefixFilter(boolean prefixFilter) {
    this.prefixFilter = prefixFilter;
  }

  /** The local file whose bytes an upload sends; none ("") sends an empty blob. */
  public void setLocalFile(String localFile) {
    this.localFile = localFile;
  }

  /** Where the next listContainers call goes on from; empty when the listing is complete. */
  public String getContainerMarker() {
    return containerMarker;
  }

  /** Where the next listBlobs call goes on from; empty when the listing is complete. */
  public String getBlobMarker() {
    return blobMarker;
  }

  /** The entries of the listing in progress or last finished, all its pages so far. */
  public List<BlobItem> getBlobs() {
    return blobs;
  }

  /** Lists one page of the account's containers; a listing from an empty marker starts the entries anew. */
  public void listContainers() {
    call(() -> {
      // Entries are cleared only at the start of a listing, so each further page appends to those
      // already fetched.
      if (containerMarker.isEmpty()) {
        blobs.clear();
      }
      ListBlobContainersOptions options = new ListBlobContainersOptions().setMaxResultsPerPage(pageSize);
      PagedResponse<BlobContainerItem> page =
          service.listBlobContainers(options, null).iterableByPage(marker(containerMarker)).iterator().next();
      for (BlobContainerItem item : page.getValue()) {
        blobs.add(new BlobItem(item.getName()));
      }
      // A null continuation token means the listing is done, and it is stored as "" so the next
      // call starts over.
      containerMarker = text(page.getContinuationToken());
      return null;
    });
  }

  /** Lists one page of the current container's blobs; a listing from an empty marker starts the entries anew. */
  public void listBlobs() {
    call(() -> {
      if (blobMarker.isEmpty()) {
        blobs.clear();
      }
      BlobContainerClient client = service.getBlobContainerClient(container);
      // An empty prefix is passed as null, which leaves the listing unfiltered.
      ListBlobsOptions options = new ListBlobsOptions().setPrefix(prefix.isEmpty() ? null : prefix)
          .setMaxResultsPerPage(pageSize);
      // Without a delimiter the listing is flat; with one, the hierarchical listing also returns
      // each shared name up to the delimiter once, as a folder entry.
      PagedIterable<com.azure.storage.blob.models.BlobItem> listing = delimiter.isEmpty()
          ? client.listBlobs(options, null) : client.listBlobsByHierarchy(delimiter, options, null);
      PagedResponse<com.azure.storage.blob.models.BlobItem> page =
          listing.iterableByPage(marker(blobMarker)).iterator().next();
      for (com.azure.storage.blob.models.BlobItem item : page.getValue()) {
        // With prefix "logs/" and the filter set, an entry named exactly "logs/" is dropped while
        // "logs/a.txt" is kept.
        if (!(prefixFilter && item.getName().equals(prefix))) {
          blobs.add(new BlobItem(item.getName()));
        }
      }
      blobMarker = text(page.getContinuationToken());
      return null;
    });
  }

  /** The properties of a blob of the current container; a missing blob fails with 404. */
  public BlobProperties getBlobProperties(String name) {
    return call(() -> blob(name).getProperties());
  }

  /**
   * Writes a blob of the current container, replacing one of that name, from the local file: length
   * bytes from offset, or all from offset when length is negative.
   */
  public void putBlob(String name, int offset, long length) {
    call(() -> {
      // With no local file a zero-length blob is sent. Otherwise, for offset 10 and length -1, the
      // length passed is null and the bytes from 10 to the end of the file are read.
      BinaryData data = localFile.isEmpty() ? BinaryData.fromBytes(new byte[0])
          : BinaryData.fromFile(Paths.get(localFile), (long) offset, length < 0 ? null : length);
      // The true argument lets the upload replace an existing blob of that name.
      blob(name).upload(data, true);
      return null;
    });
  }

  /** Deletes a blob of the current container; snapshots: 0 the blob alone, 1 with its snapshots, 2 its snapshots only. */
  public void deleteBlob(String name, int snapshots) {
    call(() -> blob(name).deleteWithResponse(
        snapshots == 0 ? null : DeleteSnapshotsOptionType.values()[snapshots - 1], null, null, null));
  }

  /** Deletes a folder's own entry, the blob named after it with a trailing "/". */
  public void deleteDirectory(String name) {
    // "logs" becomes "logs/", and "logs/" stays as it is.
    deleteBlob(name.endsWith("/") ? name : name + "/", 0);
  }

  /** Copies a blob of the current container to a blob of the destination container. */
  public void copyBlob(String sourceName, String destinationName, String destinationContainer) {
    call(() -> {
      BlobClient destination = service.getBlobContainerClient(destinationContainer).getBlobClient(destinationName);
      // The source is named by its URL in the current container; waitForCompletion blocks until
      // the service reports the copy finished.
      return destination.beginCopy(blob(sourceName).getBlobUrl(), null).waitForCompletion();
    });
  }

  public void createContainer() {
    call(() -> {
      service.getBlobContainerClient(container).create();
      return null;
    });
  }

  public void deleteContainer() {
    call(() -> {
      service.getBlobContainerClient(container).delete();
      return null;
    });
  }

  /**
   * A client is built on each call from the current container, so a setContainer takes effect on
   * the next operation.
   */
  private BlobClient blob(String name) {
    return service.getBlobContainerClient(container).getBlobClient(name);
  }

  private static String marker(String value) {
    return value.isEmpty() ? null : value;
  }

  private static String text(String value) {
    return value == null ? "" : value;
  }

  /**
   * Only BlobStorageException is converted: its status becomes the code and its service error
   * code, when present, the message. Other exceptions pass through unchanged.
   */
  private static <T> T call(Supplier<T> work) {
    try {
      return work.get();
    } catch (BlobStorageException e) {
      throw new BlobOperationException(e.getStatusCode(),
          e.getErrorCode() == null ? e.getMessage() : e.getErrorCode().toString());
    }
  }
}
