package com.beltenor.transferlib;

import static com.beltenor.transferlib.enums.TaskState.Cancel;
import static com.beltenor.transferlib.enums.TaskState.Confirming;
import static com.beltenor.transferlib.enums.TaskState.InError;
import static com.beltenor.transferlib.enums.TaskState.Reject;
import static com.beltenor.transferlib.enums.TaskState.TransferCancel;
import static com.beltenor.transferlib.enums.TaskState.TransferDone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltenor.transferlib.entity.FileTransferError;
import com.beltenor.transferlib.entity.FileTransferProgress;
import com.beltenor.transferlib.entity.FileTransferRequestInfo;
import com.beltenor.transferlib.entity.FileTransferState;
import com.beltenor.transferlib.entity.LineMsgInfo;
import com.beltenor.transferlib.enums.CoverStrategy;
import com.beltenor.transferlib.enums.ResponseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The receiver against a sender on 127.0.0.1 speaking its wire format. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferUtilTest {
    private final FileTransferUtil util = FileTransferUtil.getInstance();
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    private volatile ResponseType answer = ResponseType.confirming;
    private volatile CoverStrategy strategy = CoverStrategy.ReWrite;
    private File dir;
    private int control;
    private int data;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("received").toFile();
        control = TestSender.freePort();
        data = TestSender.freePort();
        assertTrue(util.init(control, data, 4, "TV1", "TV", new FileTransferEventListener() {
            public void logger(int level, String msg) {
            }

            public void lineMsgInfoEvent(LineMsgInfo info) {
            }

            public void taskStateChangeEvent(FileTransferState state) {
                states.add(state.getStat());
            }

            public void transferRequestEvent(FileTransferRequestInfo info) {
                util.FileTransferResponse(info.getTaskId(), answer, dir.getPath(), strategy);
            }

            public void progressChangeEvent(FileTransferProgress p) {
                progress.add(p.getProgress());
            }

            public void taskErrorEvent(FileTransferError error) {
                errors.add(error.getErrorCode());
            }
        }));
    }

    @After
    public void tearDown() {
        util.unInit();
    }

    private byte[] receive(String taskId, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        TestSender phone = new TestSender(control, data, taskId, "a.txt", bytes.length);
        assertEquals(Confirming.value, phone.awaitState(Confirming.value));
        phone.send(bytes, true);
        assertEquals(TransferDone.value, phone.awaitState(TransferDone.value, InError.value));
        return bytes;
    }

    private byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    @Test
    public void acceptedFileIsSavedThroughItsStates() throws Exception {
        byte[] sent = receive("t1", "a picture from the phone");
        assertArrayEquals(sent, read("a.txt"));
        TestSender.waitFor(() -> states.contains(TransferDone.value));
        assertEquals(Arrays.asList(0, 1, 2, 4, 5), states);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(new File(dir, "a.txt").getAbsolutePath(), util.getTask("t1").getRequestInfo().getFileList()[0].getPath());
    }

    @Test
    public void renameKeepsTheOldFileWhereReWriteReplacesIt() throws Exception {
        Files.write(new File(dir, "a.txt").toPath(), "old".getBytes());
        strategy = CoverStrategy.Rename;
        receive("t1", "first");
        assertEquals("old", new String(read("a.txt")));
        assertEquals("first", new String(read("a(1).txt")));
        strategy = CoverStrategy.ReWrite;
        receive("t2", "second");
        assertEquals("second", new String(read("a.txt")));
    }

    @Test
    public void rejectedRequestWritesNothing() throws Exception {
        answer = ResponseType.reject;
        TestSender phone = new TestSender(control, data, "t1", "a.txt", 3);
        assertEquals(Reject.value, phone.awaitState(Reject.value, Confirming.value));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void senderDroppingMidWayEndsInNetworkErrorWithoutThePartialFile() throws Exception {
        TestSender phone = new TestSender(control, data, "t1", "a.txt", 100);
        phone.awaitState(Confirming.value);
        phone.send(new byte[10], false);
        TestSender.waitFor(() -> !progress.isEmpty());
        phone.drop();
        TestSender.waitFor(() -> !errors.isEmpty());
        assertEquals(Collections.singletonList(FileTransferUtil.ERROR_NETWORK), errors);
        assertFalse(new File(dir, "a.txt").exists());
    }

    @Test
    public void cancelMidWayByTheAppOrTheSender() throws Exception {
        TestSender phone = new TestSender(control, data, "t1", "a.txt", 100);
        phone.awaitState(Confirming.value);
        phone.send(new byte[10], false);
        TestSender.waitFor(() -> !progress.isEmpty());
        util.cancelFileTransfer("t1");
        assertEquals(Cancel.value, phone.awaitState(Cancel.value));
        assertFalse(new File(dir, "a.txt").exists());

        phone = new TestSender(control, data, "t2", "b.txt", 100);
        phone.awaitState(Confirming.value);
        phone.send(new byte[10], false);
        phone.cancel();
        assertEquals(TransferCancel.value, phone.awaitState(TransferCancel.value));
        assertFalse(new File(dir, "b.txt").exists());
    }

    @Test
    public void bytesPastTheDeclaredSizeShowAsProgressOverHundredAndFail() throws Exception {
        TestSender phone = new TestSender(control, data, "t1", "a.txt", 4);
        phone.awaitState(Confirming.value);
        phone.send(new byte[8], true);
        assertEquals(InError.value, phone.awaitState(InError.value, TransferDone.value));
        assertEquals(200, (int) progress.get(progress.size() - 1));
        TestSender.waitFor(() -> !errors.isEmpty());
        assertEquals(Collections.singletonList(FileTransferUtil.ERROR_FILE_SIZE), errors);
        assertFalse(new File(dir, "a.txt").exists());
    }
}
