package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;

/** Stand-in world of the console: blocks by position, each keeping its material, sign lines and skull owner. */
class HostWorld implements World {

    private final String name;
    private final Map<String, HostBlock> blocks = new HashMap<>();

    HostWorld(String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    @Override
    public HostBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new HostBlock(x, y, z));
    }

    /** Each block that is not air, as material, skull owner and sign lines. */
    Map<String, List<String>> save() {
        Map<String, List<String>> saved = new HashMap<>();
        blocks.forEach((position, block) -> {
            if (block.type != Material.AIR) {
                List<String> state = new ArrayList<>(Arrays.asList(block.type.name(), block.owner));
                state.addAll(List.of(block.lines));
                saved.put(position, state);
            }
        });
        return saved;
    }

    void load(Map<String, List<String>> saved) {
        saved.forEach((position, state) -> {
            String[] xyz = position.split(",");
            HostBlock block = getBlockAt(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
            block.type = Material.valueOf(state.get(0));
            block.owner = state.get(1);
            block.lines = state.subList(2, 6).toArray(new String[0]);
        });
    }

    class HostBlock implements Block {

        private final int x;
        private final int y;
        private final int z;
        Material type = Material.AIR;
        String owner;
        String[] lines = {"", "", "", ""};

        HostBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public Location getLocation() { return new Location(HostWorld.this, x, y, z); }

        @Override
        public BlockState getState() {
            if (type == Material.SIGN) {
                String[] written = lines.clone();
                return new Sign() {
                    @Override
                    public void setLine(int index, String line) { written[index] = line; }

                    @Override
                    public boolean update() {
                        // Writes back and returns true even if the block has since changed type,
                        // unlike Bukkit, whose update() then returns false without writing.
                        lines = written.clone();
                        return true;
                    }
                };
            }
            if (type == Material.SKULL) {
                String[] written = {owner};
                return new Skull() {
                    @Override
                    public boolean setOwner(String name) {
                        written[0] = name;
                        return true;
                    }

                    @Override
                    public boolean update() {
                        owner = written[0];
                        return true;
                    }
                };
            }
            // Any other block's state writes nothing back here, unlike Bukkit, which writes the
            // state's type and data to the block.
            return () -> true;
        }

        /** The skull's owner, or the sign's four lines. */
        String look() { return type == Material.SKULL ? owner : String.join(" | ", lines); }
    }
}
