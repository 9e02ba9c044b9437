// Part of the stand-in for the Paper server (no Minecraft inside): in-memory state the plug-in reads and writes.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slots of live stacks; a player's has 36 slots, a held slot (0-8) and an off hand. */
public class StandinInventory implements PlayerInventory {
    private final InventoryType type;
    private final InventoryHolder holder;
    /**
     * Only the 36 storage slots: on the server a player inventory's getSize is 41, counting armour
     * and the off hand, and getContents returns all 41.
     */
    private final ItemStack[] slots;
    private ItemStack offHand;
    private int held;

    public StandinInventory(InventoryType type, InventoryHolder holder, int size) {
        this.type = type;
        this.holder = holder;
        this.slots = new ItemStack[size];
    }

    private static ItemStack live(ItemStack stack) {
        return stack == null || stack.getType() == Material.AIR || stack.getAmount() <= 0 ? null : stack;
    }

    @Override public InventoryType getType() { return type; }
    @Override public InventoryHolder getHolder() { return holder; }
    @Override public int getSize() { return slots.length; }
    @Override public ItemStack getItem(int index) { return slots[index] = live(slots[index]); }
    @Override public void setItem(int index, ItemStack item) { slots[index] = live(item); }

    @Override public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            for (int s = 0; s < slots.length && item.getAmount() > 0; s++) {
                ItemStack slot = getItem(s);
                if (slot == null || !slot.isSimilar(item)) continue;
                int moved = Math.min(item.getAmount(), slot.getMaxStackSize() - slot.getAmount());
                if (moved <= 0) continue;
                slot.setAmount(slot.getAmount() + moved);
                item.setAmount(item.getAmount() - moved);
            }
            for (int s = 0; s < slots.length && item.getAmount() > 0; s++) {
                if (getItem(s) != null) continue;
                int moved = Math.min(item.getAmount(), item.getMaxStackSize());
                ItemStack placed = item.clone();
                placed.setAmount(moved);
                slots[s] = placed;
                item.setAmount(item.getAmount() - moved);
            }
            if (item.getAmount() > 0) left.put(i, item);
        }
        return left;
    }

    @Override public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) contents[i] = getItem(i);
        return contents;
    }

    @Override public void setContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    @Override public ItemStack getItemInMainHand() {
        ItemStack stack = getItem(held);
        return stack == null ? new ItemStack(Material.AIR) : stack;
    }

    @Override public void setItemInMainHand(ItemStack item) { setItem(held, item); }

    @Override public ItemStack getItemInOffHand() {
        offHand = live(offHand);
        return offHand == null ? new ItemStack(Material.AIR) : offHand;
    }

    public void setItemInOffHand(ItemStack item) { offHand = live(item); }
    /**
     * Any value is stored. The server throws unless the slot is 0-8, while here 9-35 pick storage
     * slots and other values fail on the next hand read or write.
     */
    @Override public void setHeldItemSlot(int slot) { held = slot; }
}
