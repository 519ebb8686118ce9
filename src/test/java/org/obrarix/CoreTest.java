/*
 * Covers the connection lifecycle against the running test server: ticket login with its rights,
 * logout by closing the socket or by c512, refusal of an unknown ticket, and the plain-text policy
 * answer. It also checks that a module whose onLoad throws leaves its remote command unregistered.
 * A command sent through TestServer.remote reaches a handler registered in RemoteCmdRegistry, with
 * its arguments joined by a tab.
 */
package org.obrarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.TestServer.TestUser;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.remote.RemoteCmdRegistry;
import org.obrarix.util.CrossdomainPolicy;

class CoreTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void loginWithTicketAndLogoutByClosingTheSocket() throws Exception {
        // The user holds fuse_login besides default, and the s2 rights message lists both in that
        // order.
        TestUser user = TestServer.createUser("default", "fuse_login");
        GameClient client = new GameClient();
        // The handshake is done by hand: c206 is answered by s257, then c415 carries the ticket,
        // and s3 follows the rights.
        client.send(206);
        client.expect(257);
        client.send(415, user.ticket);
        GameClient.Reply rights = client.expect(2);
        assertEquals("default", rights.readStr());
        assertEquals("fuse_login", rights.readStr());
        client.expect(3);
        // The online flag is polled because it is written after the login answer. By then one
        // access log row carries a login time.
        TestServer.awaitValue("1", "SELECT online FROM users WHERE id=" + user.id);
        assertEquals(1, TestServer.db().queryInt("SELECT COUNT(*) FROM user_accesslog WHERE user_id=" + user.id + " AND login IS NOT NULL"));

        // Closing from the client side logs the user out: online returns to 0 and a logout time is
        // recorded.
        client.close();
        TestServer.awaitValue("0", "SELECT online FROM users WHERE id=" + user.id);
        TestServer.awaitValue("1", "SELECT COUNT(*) FROM user_accesslog WHERE user_id=" + user.id + " AND logout IS NOT NULL");
    }

    @Test
    void unknownTicketIsRefusedAndNothingIsAnsweredBeforeLogin() throws Exception {
        GameClient client = new GameClient();
        // Messages sent before login get no s5 within half a second.
        client.send(7);
        client.send(8);
        client.expectNone(5, 500);
        // An unknown ticket makes the server drop the connection.
        client.send(415, "no such ticket");
        assertTrue(client.awaitClosed());
        // Once the connection is closed, poll returns at once, so a zero wait shows that no s3 or
        // s6 was queued.
        client.expectNone(3, 0);
        client.expectNone(6, 0);
    }

    @Test
    void disconnectMessageEndsTheSession() throws Exception {
        TestUser user = TestServer.createUser("default");
        GameClient client = user.login();
        TestServer.awaitValue("1", "SELECT online FROM users WHERE id=" + user.id);
        // After c512 the server closes the socket and online returns to 0.
        client.send(512);
        assertTrue(client.awaitClosed());
        TestServer.awaitValue("0", "SELECT online FROM users WHERE id=" + user.id);
    }

    @Test
    void policyRequestGetsTheXml() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", TestServer.gamePort)) {
            OutputStream out = socket.getOutputStream();
            // The ASCII request ends in a NUL byte and goes straight to the game port, without
            // GameClient framing.
            out.write("<policy-file-request/>\0".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            // readAllBytes returns only when the server closes the socket, so the whole answer
            // must equal the policy XML.
            String reply = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            assertEquals(CrossdomainPolicy.getXml(), reply);
            assertTrue(reply.contains("<allow-access-from domain=\"*\""));
        }
    }

    @ModuleInfo(name = "failing", description = "", author = "", url = "", version = "1.0.0", dependencies = {})
    static final class FailingModule extends Module {
        FailingModule() {
            getAutoLoader().remoteCmd("FAILINGMODULE", args -> {
            });
        }

        @Override
        protected boolean onLoad() {
            throw new IllegalStateException("cannot load");
        }
    }

    @Test
    void moduleThatFailsToLoadLeavesNoHandlerRegistered() {
        // load() lets the exception from onLoad reach the caller.
        assertThrows(IllegalStateException.class, new FailingModule()::load);
        // The handler set up in the constructor must not be registered after the failed load.
        assertFalse(RemoteCmdRegistry.get().isKnown("FAILINGMODULE"));
    }

    @Test
    void remoteCommandReachesItsHandler() throws Exception {
        CountDownLatch handled = new CountDownLatch(1);
        StringBuilder payload = new StringBuilder();
        // The handler runs on another thread, so it records its arguments and then releases the
        // latch the test waits on.
        RemoteCmdRegistry.get().register("TESTCMD", args -> {
            payload.append(args);
            handled.countDown();
        });
        try {
            TestServer.remote("TESTCMD", "12", "some text");
            assertTrue(handled.await(5, TimeUnit.SECONDS));
            // The two arguments arrive joined by a tab.
            assertEquals("12\tsome text", payload.toString());
        } finally {
            // Unregistering in finally keeps the command from outliving the test.
            RemoteCmdRegistry.get().unregister("TESTCMD");
        }
    }
}
