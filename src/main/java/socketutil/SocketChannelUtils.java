/*
 * Static helpers that forward straight to NIO channel calls and to a caller-supplied function over
 * an SSLEngine, using raw types. The class is abstract and holds only static methods.
 */
package socketutil;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketOption;
import java.nio.channels.NetworkChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.function.BiFunction;

import javax.net.ssl.SSLEngine;

public abstract class SocketChannelUtils {
      public static void shutdownChannelOutput(SocketChannel socketChannel) throws IOException {
          socketChannel.shutdownOutput();
      }

      public static Object applyEngineFunction(SSLEngine engine, List bufferList, BiFunction bi) {
          // Returns whatever bi returns; with raw types, the argument types are not checked at
          // compile time.
          return bi.apply(engine,bufferList);
      }

      public static void setChannelOption(NetworkChannel channel, SocketOption option, Object option1) throws IOException {
          channel.setOption(option,option1);
      }

      public static void bindServerChannel(ServerSocketChannel server, SocketAddress local, int backlog) throws IOException {
          // A backlog below 1 lets the channel implementation use its default queue length.
          server.bind(local,backlog);
      }

      public static void shutdownChannelInput(SocketChannel channel) throws IOException {
          channel.shutdownInput();
      }
  }
