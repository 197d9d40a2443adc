// Stand-in for the voice server, which is another program: it only sends the map commands that a
// person types on its terminal. Not the real server.
package com.elsatia.deskl;

import com.elsatia.deskl.common.RegisterPackets;
import com.elsatia.deskl.common.packets.MapAction;
import com.elsatia.deskl.common.packets.MapCommandDto;
import com.esotericsoftware.kryonet.Server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Listens on TCP 4000 and UDP 4001 of this machine. "place NAME" sends OPEN_PLACE for that place
 * and "map" sends OPEN_MAP, to every connected client.
 */
public class VoiceServerStandIn {
    private final Server server = new Server();

    public void start() throws IOException {
        RegisterPackets.register(server.getKryo());
        server.bind(4000, 4001);
        server.start();
    }

    /**
     * Returns how many clients got the command, or -1 when the line is not one.
     */
    public int command(String line) {
        String text = line.trim();
        MapCommandDto cmd;
        if (text.equals("map")) {
            cmd = new MapCommandDto(MapAction.OPEN_MAP, null);
        } else if (text.startsWith("place ")) {
            cmd = new MapCommandDto(MapAction.OPEN_PLACE, text.substring("place ".length()).trim());
        } else {
            return -1;
        }
        return server.sendToAllTCP(cmd);
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws IOException {
        VoiceServerStandIn standIn = new VoiceServerStandIn();
        standIn.start();
        System.out.println("Voice server stand-in on TCP 4000, UDP 4001. Type: place <name> | map");
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = reader.readLine()) != null) {
            int sent = standIn.command(line);
            System.out.println(sent < 0 ? "Type: place <name> | map" : "Sent to " + sent + " client(s)");
        }
        standIn.stop();
    }
}
