/*
 * Stand-in for a field-cabinet device (not the real firmware): java stubs/Device.java SERIAL [STATUS] [HOST] [PORT]
 * Connects to the device server (default localhost 8888), logs in with code 01 ("SERIAL,1.0"), sends each
 * stdin line "CODE PAYLOADHEX" as a type-01 report frame, prints every frame it receives in hex, and answers
 * each with a type-07 frame of the same code and payload and the given status (default 00).
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HexFormat;

public class Device {
    static final HexFormat HEX = HexFormat.of().withUpperCase();

    public static void main(String[] args) throws Exception {
        String status = args.length > 1 ? args[1] : "00";
        Socket socket = new Socket(args.length > 2 ? args[2] : "localhost", args.length > 3 ? Integer.parseInt(args[3]) : 8888);
        OutputStream out = socket.getOutputStream();
        send(out, "00", "01", "01", HEX.formatHex((args[0] + ",1.0").getBytes()));
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[8];
                    in.readFully(head);
                    byte[] rest = new byte[((head[6] & 0xFF) << 8 | head[7] & 0xFF) + 2];
                    in.readFully(rest);
                    String frame = HEX.formatHex(head) + HEX.formatHex(rest);
                    System.out.println("<< " + frame);
                    send(out, status, "07", frame.substring(10, 12), frame.substring(16, frame.length() - 4));
                }
            } catch (Exception e) {
                System.out.println("connection closed");
                System.exit(0);
            }
        });
        reader.setDaemon(true);
        reader.start();
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = stdin.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+");
            if (!parts[0].isEmpty()) {
                send(out, "00", "01", parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
        Thread.sleep(500);
        socket.close();
    }

    /** Writes AA55, status, 00, type, code, payload length, payload and the 16-bit sum of all bytes before it. */
    static synchronized void send(OutputStream out, String status, String type, String code, String payload) throws Exception {
        String frame = "AA55" + status + "00" + type + code + String.format("%04X", payload.length() / 2) + payload;
        int sum = 0;
        for (byte b : HEX.parseHex(frame)) {
            sum += b & 0xFF;
        }
        out.write(HEX.parseHex(frame + String.format("%04X", sum & 0xFFFF)));
        out.flush();
        System.out.println(">> " + frame + String.format("%04X", sum & 0xFFFF));
    }
}
