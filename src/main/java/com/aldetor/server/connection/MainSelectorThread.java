/*
 * Runs one non-blocking NIO loop that accepts client sockets, passes readable channels to their
 * ConnectionWithClient, and drains each channel's outgoing buffer queue when it becomes writable.
 * Other threads queue output through send, which stores the buffer in pendingData, marks the
 * channel in channelsToChange and wakes the selector. At the top of each loop pass, the selector
 * thread switches those channels to OP_WRITE before selecting. Once a channel's queue is empty,
 * writeToChannel turns it back to OP_READ. Each accepted connection is also bound round-robin to
 * one of the WorkerThreads, recorded in workerThreadPool.
 */
package com.aldetor.server.connection;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DataFormatException;

public class MainSelectorThread extends Thread {

  /**
   * Fixed size of workerThreads; getWorkerThread cycles over exactly this many.
   */
  private static final int WORKER_COUNT = 4;
  /**
   * Number of SlaveWorkerThreads the SlaveQueue creates.
   */
  private static final int SLAVE_WORKER_COUNT = 4;

  private Server m_server;
  private Selector m_selector;
  /**
   * Index of the next worker to hand out; it is only read and advanced inside the synchronized
   * getWorkerThread.
   */
  private int curWorker = 0;

  /**
   * One entry per accepted channel, added in newChannel and removed by removeChannel;
   * readFromChannel and writeToChannel look connections up here.
   */
  private ConcurrentHashMap<SocketChannel, ConnectionWithClient> m_connectedClients;
  private ConcurrentHashMap<ConnectionWithClient, WorkerThread> workerThreadPool;

  private WorkerThread[] workerThreads = new WorkerThread[WORKER_COUNT];

  //отдельный поток для низкоприоритетных сообщений
  private SlaveQueue slaveQueue;

  /**
   * Channels that need switching to OP_WRITE, guarded by synchronizing on the list; the change is
   * applied on the selector thread just before it next blocks in select.
   */
  private final List<SocketChannel> channelsToChange;
  /**
   * Outgoing buffers per channel, kept in order; the map is guarded by synchronizing on it, and each
   * list is a synchronized list, as the selector thread takes from it while others add.
   */
  private final Map<SocketChannel, List<ByteBuffer>> pendingData;

  /**
   * Binds the listening socket and registers it for OP_ACCEPT; worker and slave threads start as
   * they are constructed, but this thread must still be started to serve clients.
   */
  public MainSelectorThread(Server server) throws IOException {
    super("Server I/O - Thread");
    m_server = server;
    slaveQueue = new SlaveQueue(server, SLAVE_WORKER_COUNT);
    //инициализация воркеров. Хэш мапы нужны для быстрого доступа к ним при подключении юзера
    for (int i = 0; i < WORKER_COUNT; i++) workerThreads[i] = new WorkerThread("Worker - Thread - " +
        (i + 1), m_server);
    m_connectedClients = new ConcurrentHashMap<>();
    workerThreadPool = new ConcurrentHashMap<>();
    channelsToChange = new LinkedList<>();
    pendingData = new HashMap<>();

    ServerSocketChannel serverChannel = ServerSocketChannel.open();
    serverChannel.configureBlocking(false);

    ServerSocket serverSocket = serverChannel.socket();
    // The port comes from the server.port system property, 4443 by default; a non-numeric value
    // makes parseInt throw NumberFormatException out of the constructor.
    serverSocket.bind(new InetSocketAddress(Integer.parseInt(System.getProperty("server.port", "4443"))));
    m_selector = Selector.open();
    serverChannel.register(m_selector, SelectionKey.OP_ACCEPT);
  }

  /**
   * Loops forever; an exception in one pass is printed and the next pass starts.
   */
  public void run() {
    while (true) {
      try {
        synchronized (channelsToChange) {
          //переводим каналы с ожидающими данными в режим записи
          Iterator<SocketChannel> itr = channelsToChange.iterator();
          StringBuffer stb = new StringBuffer();
          while (itr.hasNext()) {
            SocketChannel channel = itr.next();
            stb.append("channel = ").append(channel).append("\n\r");
            SelectionKey selectionKey = null;
            try {
              selectionKey = channel.keyFor(m_selector);
              // This replaces the whole interest set, so reads on the channel stop until
              // writeToChannel restores OP_READ after its queue drains.
              selectionKey.interestOps(SelectionKey.OP_WRITE);
            } catch (Exception e) {
              //очень странный эксепшн
              System.err.println("channelsToChange contains");
              System.err.println(stb.toString());
              System.err.println("Exception During setting OP_WRITE");
              e.printStackTrace(System.err);
              System.err.println("channel = " + channel);
              System.err.println("selectionKey = " + selectionKey);
              // keyFor gives null for a channel no longer registered with this selector, so
              // interestOps fails; the entry is dropped and the rest of the list is still
              // processed.
              itr.remove();
            }
          }
          // Every request is applied in this pass, so each send after this point starts from an
          // empty list.
          channelsToChange.clear();
        }

        // Blocks until a key is ready or send calls wakeup.
        m_selector.select();
        Iterator it = m_selector.selectedKeys().iterator();

        while (it.hasNext()) {
          SelectionKey key = (SelectionKey) it.next();

          // Remove key from set so we don't process it twice
          it.remove();

          // A key cancelled by removeChannel or writeToChannel can still be in the selected set,
          // so it is skipped.
          if (!key.isValid()) {
            continue;
          }

          // необходимость распределить канал на рабочем потоке
          if (key.isAcceptable()) {
            newChannel(key, m_selector);
          }
          // появились данные для чтения
          else if (key.isReadable()) {
            // Reading runs on this selector thread through the connection; a channel with no map
            // entry is only logged.
            readFromChannel(key);
          } else if (key.isWritable()) {
            writeToChannel(key);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Round-robin: with four workers, successive calls return indexes 0, 1, 2, 3, 0 and so on; the
   * wrap check runs before the increment, so the index never passes the end.
   */
  private synchronized WorkerThread getWorkerThread() {
    if (curWorker == workerThreads.length) {
      curWorker = 0;
    }
    return workerThreads[curWorker++];
  }

  /**
   * Добавляем нового клиента на рабочем потоке
   *
   * @param key
   * @param selector
   * @throws Exception
   */
  private void newChannel(SelectionKey key, Selector selector) throws Exception {
    try {
      ServerSocketChannel server = (ServerSocketChannel) key.channel();
      SocketChannel channel = server.accept();
      channel.configureBlocking(false);
      //слушаем канал на случай появления данных
      channel.register(selector, SelectionKey.OP_READ);
      System.out.println("Client Connected " + channel);

      ConnectionWithClient connectionWithClient = new ConnectionWithClient(m_server, channel);
      m_connectedClients.put(channel, connectionWithClient);
      WorkerThread worker = getWorkerThread();
      workerThreadPool.put(connectionWithClient, worker);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void readFromChannel(SelectionKey key) throws DataFormatException, IOException, ClassNotFoundException, Exception {
    SocketChannel channel = (SocketChannel) key.channel();
    ConnectionWithClient ci = m_connectedClients.get(channel);
    if (ci == null) {
      System.err.println("No client info for channel " + channel);
      return;
    }
    ci.readMessage();
  }

  /**
   * Запись в канал
   *
   * @param key
   * @throws Exception
   */
  private void writeToChannel(SelectionKey key) throws Exception {
    // Writes queued buffers in order until one is only partly written; that buffer stays at the
    // head, so the next OP_WRITE resumes from its position.
    SocketChannel channel = (SocketChannel) key.channel();
    try {
      List<ByteBuffer> queue;
      synchronized (pendingData) {
        queue = pendingData.get(channel);
      }
      while (!queue.isEmpty()) {
        ByteBuffer buffer = queue.get(0);
        try {
          channel.write(buffer);
        } catch (java.lang.NullPointerException e) {
          key.cancel();
          m_connectedClients.get(channel).errorCase("rm: Channel = null");
          break;
        }
        // Example: write accepts 6,000 bytes of a 10,000-byte buffer, which leaves 4,000
        // remaining, so the loop stops and the key stays in OP_WRITE.
        if (buffer.remaining() > 0) {
          break;
        }
        //буфер отправлен полностью
        queue.remove(0);
      }

      if (queue.isEmpty()) {
        // Only a fully flushed queue switches the key back to reading; otherwise select reports
        // the channel again once the socket can take more.
        key.interestOps(SelectionKey.OP_READ);
      }

    } catch (IOException e) {
      // On a write IOException, the channel's queued output is discarded and its connection
      // handles the error.
      if (channel != null) {
        synchronized (pendingData) {
          pendingData.remove(channel);
        }
      }
      m_connectedClients.get(channel).errorCase("rm: " + e);
    }
  }

  /**
   * Удаляем канал.
   * Для начала удаляем из процессинга, затем из мапы и списка задач.
   *
   * @param chan
   */
  public void removeChannel(SocketChannel chan) {
    // Cancels the key first so the selector stops reporting the channel, then forgets the
    // connection and any queued output or pending OP_WRITE switch; the channel is not closed here.
    if (chan.keyFor(m_selector) != null)
      chan.keyFor(m_selector).cancel();
    m_connectedClients.remove(chan);
    removeChannelsTasks(chan);
  }

  /**
   * Добавить к каналу буфер, готовый для отсылки.
   *
   * @param channel
   * @param buffer
   */
  public void send(SocketChannel channel, ByteBuffer buffer) {
    // Locks are taken channelsToChange first, then pendingData; any code that nests them must keep
    // this order.
    synchronized (channelsToChange) {
      // A channel can be added several times before the selector runs; each duplicate just sets
      // OP_WRITE again.
      channelsToChange.add(channel);
      synchronized (pendingData) {
        List<ByteBuffer> queue = pendingData.get(channel);

        if (queue == null) {
          // The list is made once per channel and reused, so buffers from successive sends go out
          // in send order.
          queue = java.util.Collections.synchronizedList(new ArrayList());
          pendingData.put(channel, queue);
        }

        queue.add(buffer);
      }
    }

    // Wakes a blocked select so the OP_WRITE switch is applied now, not after some unrelated
    // event.
    m_selector.wakeup();
  }

  /**
   * Удаляет все задачи для канала
   *
   * @param channel
   */
  public void removeChannelsTasks(SocketChannel channel) {
    synchronized (pendingData) {
      pendingData.remove(channel);
    }

    synchronized (channelsToChange) {
      channelsToChange.remove(channel);
    }
  }

  /**
   * Проверяет наличие клиента
   *
   * @param conn
   * @return
   */
  public boolean isConnected(ConnectionWithClient conn) {
    // contains on ConcurrentHashMap searches values, so this scans every connection and compares
    // with equals.
    return m_connectedClients.contains(conn);
  }

  /**
   * Returns the live shared map, so callers see and can change it.
   */
  public ConcurrentHashMap<SocketChannel, ConnectionWithClient> getConnectedClients() {
    return m_connectedClients;
  }

  public Selector getSelector() {
    return m_selector;
  }

  public ConcurrentHashMap<ConnectionWithClient, WorkerThread> getWorkerThreadPool() {
    return workerThreadPool;
  }

  public SlaveQueue getSlaveQueue() {
    return slaveQueue;
  }

}
