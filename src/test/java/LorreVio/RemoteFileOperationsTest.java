/*
 * Exercises RemoteFileOperations against a local blob storage emulator, checking results both
 * through the class and directly through a BlobServiceClient. The first segment of a remote path
 * names the container and the rest names a blob, and a folder is kept as a blob whose name ends in
 * a slash. Each test instance works in its own randomly named container and removes it at the end.
 * A page size of 2 makes every listing span several pages, so the marker handling is exercised.
 * Failures surface as BlobOperationException with a numeric code.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** Runs against Azurite's development account on 127.0.0.1:10000, which .ci/run starts. */
class RemoteFileOperationsTest {
  /**
   * The same connection string feeds both the operations under test and the checking client, so
   * checks see exactly what the operations wrote.
   */
  private static final String ACCOUNT = "DefaultEndpointsProtocol=http;AccountName=devstoreaccount1;"
      + "AccountKey=Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==;"
      + "BlobEndpoint=http://127.0.0.1:10000/devstoreaccount1;";
  /**
   * This client is used only to inspect or confirm blobs, never to set up state for the
   * operations.
   */
  private final BlobServiceClient service = new BlobServiceClientBuilder().connectionString(ACCOUNT).buildClient();
  /**
   * JUnit creates a new instance for each test, so every test gets its own container: rfo followed
   * by 16 hex characters from a random UUID.
   */
  private final String container = "rfo" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
  private final String root = "/" + container;

  @TempDir
  Path folder;

  /**
   * PageSize 2 forces listings of three or more entries to follow a continuation marker.
   */
  private RemoteFileOperations operations() {
    Properties context = new Properties();
    context.setProperty("ConnectionString", ACCOUNT);
    context.setProperty("PageSize", "2");
    return new RemoteFileOperations(null, context);
  }

  /**
   * Names come straight from the service, sorted, independent of the listing logic under test.
   */
  private List<String> stored() {
    return service.getBlobContainerClient(container).listBlobs().stream()
        .map(blob -> blob.getName()).sorted().collect(Collectors.toList());
  }

  private String content(String name) {
    return service.getBlobContainerClient(container).getBlobClient(name).downloadContent().toString();
  }

  /**
   * getBlobs returns what the last listDirectory call collected, across all of its pages.
   */
  private List<String> names(RemoteFileOperations operations) {
    return operations.getBlobs().stream().map(BlobItem::getName).collect(Collectors.toList());
  }

  /**
   * Passes only when the operation throws BlobOperationException carrying exactly this code.
   */
  private static void assertCode(int code, Executable operation) {
    assertEquals(code, assertThrows(BlobOperationException.class, operation).getCode());
  }

  @Test
  void createsUploadsCopiesAndDeletesInAContainer() throws IOException {
    RemoteFileOperations operations = operations();
    // A path made of only the container creates the container; a deeper path creates the docs/
    // folder blob inside it.
    operations.createDirectory(root);
    operations.createDirectory(root + "/docs");
    operations.setLocalFile(Files.writeString(folder.resolve("a.txt"), "first").toString());
    operations.uploadFile(root + "/docs/a.txt");
    operations.copyFile(root + "/docs/a.txt", root + "/b.txt");
    // The folder is stored as the docs/ blob next to the files.
    assertEquals(List.of("b.txt", "docs/", "docs/a.txt"), stored());
    assertEquals("first", content("b.txt"));

    operations.deleteFile(root + "/b.txt");
    // Removing the folder deletes only its docs/ blob; the file under that prefix stays.
    operations.removeDirectory(root + "/docs");
    assertEquals(List.of("docs/a.txt"), stored());

    // removeFiles on a bare container path deletes the whole container, which also cleans up after
    // the test.
    operations.removeFiles(root);
    assertFalse(service.getBlobContainerClient(container).exists());
  }

  @Test
  void listingsPageThroughTheirMarkersAndRemoveFilesEmptiesAFolder() {
    RemoteFileOperations operations = operations();
    operations.createDirectory(root);
    // These paths have no slash, so they name two more containers whose names extend this one.
    operations.createDirectory(root + "x");
    operations.createDirectory(root + "y");
    operations.createDirectory(root + "/logs");
    for (String name : List.of("logs/a", "logs/b", "logs/sub/c", "logs2/x")) {
      operations.uploadFile(root + "/" + name);
    }

    // A listing that is not recursive shows logs/sub/ as one folder entry. logs2/x is left out
    // because the prefix used is logs/ with its slash.
    operations.listDirectory(root + "/logs", false);
    assertEquals(List.of("logs/a", "logs/b", "logs/sub/"), names(operations));
    operations.listDirectory(root + "/logs", true);
    // A recursive listing replaces the folder entry with the blob inside it and covers three
    // entries over two pages of two.
    assertEquals(List.of("logs/a", "logs/b", "logs/sub/c"), names(operations));
    // The marker is empty once the last page has been read.
    assertEquals("", operations.getBlobMarker());
    // An empty path lists containers; containsAll is used because the account may hold containers
    // from other tests.
    operations.listDirectory("", true);
    assertTrue(names(operations).containsAll(List.of(container, container + "x", container + "y")));
    assertEquals("", operations.getContainerMarker());

    // Every blob under logs/ is removed, including the nested one, while the container and logs2/x
    // remain.
    operations.removeFiles(root + "/logs");
    assertEquals(List.of("logs2/x"), stored());
    // The three containers are removed one by one, since each is separate.
    operations.removeFiles(root);
    operations.removeFiles(root + "x");
    operations.removeFiles(root + "y");
  }

  @Test
  void anEmptyRemotePathOrNameFailsWith604() {
    RemoteFileOperations operations = operations();
    // An empty path, a bare slash, a path with only a container, or one ending in a slash all
    // leave the blob name empty where one is needed, and each fails with 604.
    assertCode(604, () -> operations.deleteFile(""));
    assertCode(604, () -> operations.removeDirectory("/"));
    assertCode(604, () -> operations.createDirectory(""));
    assertCode(604, () -> operations.removeFiles(""));
    assertCode(604, () -> operations.uploadFile(""));
    assertCode(604, () -> operations.copyFile(root + "/a", ""));
    assertCode(604, () -> operations.copyFile("", root + "/a"));
    assertCode(604, () -> operations.deleteFile(root));
    assertCode(604, () -> operations.removeDirectory(root + "/"));
    assertCode(604, () -> operations.uploadFile(root));
    assertCode(604, () -> operations.copyFile(root + "/a", root));
  }

  @Test
  void uploadOverAnExistingFileFailsWith608UnlessOverwriteIsSet() throws IOException {
    RemoteFileOperations operations = operations();
    operations.createDirectory(root);
    operations.setLocalFile(Files.writeString(folder.resolve("a.txt"), "first").toString());
    operations.uploadFile(root + "/a.txt");
    operations.setLocalFile(Files.writeString(folder.resolve("b.txt"), "second").toString());
    // An existing blob blocks the upload with 608 and keeps its first content.
    assertCode(608, () -> operations.uploadFile(root + "/a.txt"));
    assertEquals("first", content("a.txt"));
    // The existence-check flag is cleared again after the refused upload.
    assertFalse(operations.inExistenceCheck);

    // With overwrite set, the same upload replaces the content.
    operations.overwrite = true;
    operations.uploadFile(root + "/a.txt");
    assertEquals("second", content("a.txt"));
    // Deleting a blob that does not exist fails with 404.
    assertCode(404, () -> operations.deleteFile(root + "/missing.txt"));
    operations.removeFiles(root);
  }
}
