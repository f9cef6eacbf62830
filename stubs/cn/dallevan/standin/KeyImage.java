// Stand-in tool for the game SDK's shipped secrets: makes the key image asset (the first request
// key, and the cipher of the local config) and the encrypted default config asset, and reads the
// key back out of the image for the stand-in game server (GameServer).
package cn.dallevan.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class KeyImage {

    static final String CONFIG_CIPHER = "AES/ECB/PKCS5Padding";

    /**
     * The "keyId|Base64key" line the image carries: the key GameServer must be built with.
     */
    public static String shippedKey(File png) throws Exception {
        return new String(read(png), StandardCharsets.UTF_8).split("\n")[0];
    }

    public static int keyId(String shippedKey) {
        return Integer.parseInt(shippedKey.split("\\|")[0]);
    }

    public static byte[] key(String shippedKey) {
        return Base64.getDecoder().decode(shippedKey.split("\\|")[1]);
    }

    /** Pixels row by row, three bytes (red, green, blue) each: a 4-byte length, then the data. */
    static byte[] read(File png) throws Exception {
        BufferedImage image = ImageIO.read(png);
        ByteArrayOutputStream channels = new ByteArrayOutputStream();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                channels.write(rgb >> 16);
                channels.write(rgb >> 8);
                channels.write(rgb);
            }
        }
        byte[] all = channels.toByteArray();
        int length = ((all[0] & 0xff) << 24) | ((all[1] & 0xff) << 16) | ((all[2] & 0xff) << 8) | (all[3] & 0xff);
        byte[] data = new byte[length];
        System.arraycopy(all, 4, data, 0, length);
        return data;
    }

    static void write(byte[] data, File png) throws Exception {
        byte[] all = new byte[4 + data.length + 2];
        all[0] = (byte) (data.length >> 24);
        all[1] = (byte) (data.length >> 16);
        all[2] = (byte) (data.length >> 8);
        all[3] = (byte) data.length;
        System.arraycopy(data, 0, all, 4, data.length);
        int pixels = (all.length + 2) / 3;
        int width = 16;
        int height = (pixels + width - 1) / width;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < width * height; i++) {
            int r = i * 3 < all.length ? all[i * 3] & 0xff : 0;
            int g = i * 3 + 1 < all.length ? all[i * 3 + 1] & 0xff : 0;
            int b = i * 3 + 2 < all.length ? all[i * 3 + 2] & 0xff : 0;
            image.setRGB(i % width, i / width, (r << 16) | (g << 8) | b);
        }
        ImageIO.write(image, "png", png);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * args: assets folder, default config JSON file. Writes flysdk/key.png (a new request key with
     * id 1 and a new config key) and flysdk/config.dat (the config encrypted with the config key),
     * and prints the request key for GameServer.
     */
    public static void main(String[] args) throws Exception {
        File assets = new File(args[0], "flysdk");
        assets.mkdirs();
        SecureRandom random = new SecureRandom();
        byte[] requestKey = new byte[16];
        random.nextBytes(requestKey);
        byte[] configKey = new byte[16];
        random.nextBytes(configKey);
        String shipped = "1|" + Base64.getEncoder().encodeToString(requestKey);
        String content = shipped + "\n" + hex(CONFIG_CIPHER.getBytes(StandardCharsets.UTF_8)) + "\n" + hex(configKey);
        write(content.getBytes(StandardCharsets.UTF_8), new File(assets, "key.png"));

        Cipher cipher = Cipher.getInstance(CONFIG_CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(configKey, "AES"));
        byte[] config = Files.readAllBytes(new File(args[1]).toPath());
        Files.write(new File(assets, "config.dat").toPath(), cipher.doFinal(config));
        System.out.println(shipped);
    }
}
