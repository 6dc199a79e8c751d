/*
 * Runs the player and the puzzle objects of one level in a tile game drawn on a 240 by 320 screen
 * with 20-pixel cells. Each draw call paints the object table in two passes and then updates it
 * through updateObjects. It then draws the player, advances its step and the camera through
 * updateMovement, and overlays the level banner and hints. onKeyPressed only sets direction, state
 * and movement flags that later frames act on. startLevel places the player and, through
 * prepareLevel, builds the object table whose row order the goal checks and door links depend on;
 * nextLevel advances world.mapIndex and hands control back through world.state.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field is public and mutable, including the values used as state and column constants. The
 * canvas reference world supplies tileAt, tileIndexAt and isPassable, the camera offsets camX and
 * camY, the current mapIndex, the map tiles and sizes, and image loading.
 */
public final class Player2
{
    SmsGameCanvas world;


    /**
     * Player sprites grouped by facing: 6 to 8 for direction 0, 0 to 2 for direction 1, 9 to 11
     * for direction 2 and 3 to 5 for direction 3. The first of each group is the standing pose and
     * the other two alternate with it while walking; 12 to 19 appear only in turn animations.
     */
    public Image[] playerImages = null;
    /**
     * Eight frames, indices 0 to 7, of the appearance effect that drawPlayerFrame plays over the
     * player at the start of a level, first forward and then backward.
     */
    public Image[] openingImages= null;
    /**
     * Eight blast frames indexed by explodeFrame/10 mod 8; prepareLevel loads them only for maps
     * 2, 5 and 7, the only tables holding a type 9 bomb row.
     */
    public Image[] blastImages  = null;
    /**
     * Shared object art; drawObjects picks images up to index 17 by object type, map and animation
     * counter.
     */
    public Image[] objectImages = null;
    /**
     * Door art: 0 to 3 for the two type 5 sequences, 4 to 11 for type 2 doors, and 16 to 19 for
     * the type 10 door.
     */
    public Image[] doorImages   = null;
    /**
     * Eight frames of the type 4 pickup, cycled by its frame counter; loaded for maps 1, 2, 4, 5,
     * 6, 7, 9 and 10, the tables that contain a type 4 row.
     */
    public Image[] keyImages    = null;
    /**
     * Banner frames for drawLevelTransition: 0 to 3 for maps 1, 3 and 8, 4 to 7 for map 2, and 8
     * to 11 for maps 4, 5, 6, 7, 9 and 10.
     */
    public Image[] hudImages    = null;

    /**
     * Growth step of the black box drawn by drawLevelTransition, 0 to 15; the box is rectStep*16
     * by rectStep*8 pixels, centred on (120,160).
     */
    public short rectStep = 0;
    /**
     * Frames the banner has shown once the box is full; each of four images holds for five frames,
     * and the banner ends on frame 21.
     */
    public short bannerTicks = 0;

    /**
     * Set by drawLevelTransition when the banner finishes and cleared by startLevel. Several door
     * and goal checks take effect only while it is true; the first time they succeed, they start
     * the banner instead.
     */
    public boolean introDone   = false;
    /**
     * While true, draw overlays drawLevelTransition every frame; the gated goal and door checks
     * set it, and the end of the banner clears it.
     */
    public boolean introActive = false;

    /**
     * Player position in map pixels. The sprite is drawn with its bottom-left corner at
     * (playerX-camX, playerY-camY), and each movement tick changes one coordinate by 5 pixels.
     */
    public short playerX = 0, playerY = 0;
    /**
     * Only half of each, 10 pixels, is used: touchesObject tests the point (playerX+10,
     * playerY-10) against object boxes.
     */
    public byte  hitWidth = 20, hitHeight = 20;

    /**
     * Facing and step direction: 0 decreases playerY, 1 decreases playerX, 2 increases playerY and
     * 3 increases playerX. clearTile, isCellFree, isPathClear and the push code use the same
     * numbering.
     */
    public byte direction     = 0;
    /**
     * Facing the sprite has finished turning to. A key for another direction starts a turn instead
     * of a step; drawPlayerFrame copies direction here when the turn ends, after which the same
     * key walks.
     */
    public byte lastDirection = 0;

    /**
     * The values that state takes; onKeyPressed picks one of the three turn states from direction
     * minus lastDirection.
     */
    public byte stateIdle      = 0,
                stateWalk      = 1,
                stateStunned   = 2,
                stateTurnRight = 3,
                stateTurnAround= 4,
                stateTurnLeft  = 5;

    /**
     * Counter for the appearance phase; drawPlayerFrame counts it up through that phase and then
     * holds it at 37, the only value at which updateMovement moves the player.
     */
    public short moveFrame = 0;
    /**
     * Set by a key press in the direction already faced; updateMovement clears it on the fourth
     * tick of a step unless an action is queued.
     */
    public boolean moving = false;
    /**
     * Ticks of the current step, 0 to 3. Each tick moves 5 pixels, so four ticks cross one
     * 20-pixel cell; movement keys are ignored while it is nonzero.
     */
    public byte   moveTicks = 0;
    /**
     * Frame index within the walk cycle or the turn animation; onKeyPressed resets it to 0 when a
     * turn begins.
     */
    public byte   animIndex = 0;
    /**
     * While stunned, drawPlayerFrame draws no sprite, updateObjects skips every row, the blast
     * stun check is skipped and nextLevel does nothing.
     */
    public byte   state     = stateIdle;

    /**
     * Inventory flags set in updateObjects when the player walks onto a type 4, 6 or 9 row. hasKey
     * lets type 2 doors open, hasPotion lets type 8 blocks be pushed, and hasBomb lets key 5 place
     * the type 9 row.
     */
    public boolean hasKey    = false;
    public boolean hasPotion = false;
    public boolean hasBomb   = false;
    /**
     * Shared blast counter: tickExplosions adds one per frame for each triggered bomb row, and
     * drawObjects ends the blast when explodeFrame/10 mod 8 reaches 7, at 70.
     */
    public short   explodeFrame = 0;
    /**
     * Set by picking up a type 11 row; while it is held, updateMovement clears any tile of code 20
     * in the cell ahead through clearTile.
     */
    public boolean hasHammer = false;

    /**
     * The level's object table, one 11-column row per object, built by prepareLevel; it stays null
     * until a level with index 1 to 10 is prepared. Several methods address rows by fixed index,
     * so the row order in each table is part of the level's logic.
     */
    public short[][] objects = null;
    // column indices into each object row; prepareLevel resets them to 0..10
    public int idxType=0, idxActive=1, idxX=2, idxY=3, idxWidth=5, idxHeight=12, idxFrame=13;
    /**
     * Meanings by use: done marks finished or settled rows; trigger starts a door animation or a
     * blast, and for type 8 holds the slide direction 1 to 4; revealed asks for a hint; variant on
     * type 5 rows holds whether the door's condition is met.
     */
    public int idxDone=7, idxTrigger=8, idxRevealed=9, idxVariant=10;

    /**
     * Frame count and flag for the message drawIceHint shows; updateMovement sets showMessage when
     * stepping toward direction 1 into a code 20 tile without the hammer.
     */
    public byte  messageTicks = 0;
    public boolean showMessage = false;
    /**
     * Frame count of the hint box; drawHint shows the box while hintTicks runs 0 to 19 and then
     * resets it.
     */
    public byte  hintTicks = 0;
    /**
     * Row whose hint draw passes to drawHint; -1 until updateObjects first sets it together with
     * showHint.
     */
    public int   hintObject = -1;
    public boolean showHint = false;
    /**
     * Set by a key press while idle. While it holds, updateMovement forces the walk state and
     * keeps stepping past the end of each cell, so walking continues until clearActionFlag or
     * startLevel clears it.
     */
    public boolean actionQueued = false;

    /**
     * Loads the images shared by all levels; the object table stays null until startLevel runs.
     */
    public Player2(SmsGameCanvas w)
    {
        world = w;
        // The player, opening, object, door and HUD art stay loaded for the whole game. Key and
        // blast images are loaded per level in prepareLevel.
        if(playerImages == null)  playerImages = world.loadImageArray("p.viagra");
        if(openingImages== null)  openingImages= world.loadImageArray("n.viagra");
        if(objectImages == null)  objectImages = world.loadImageArray("d.viagra");
        if(doorImages   == null)  doorImages   = world.loadImageArray("m.viagra");
        if(hudImages    == null)  hudImages    = world.loadImageArray("h.viagra");
    }

    /**
     * Dropping the references makes the null checks in prepareLevel load these sets again when the
     * next level needs them.
     */
    private void unloadLevelImages()
    {
        if(keyImages != null)  keyImages = null;
        if(blastImages != null)  blastImages = null;
    }

    private void reloadLevel()
    {
        world.map.release();
        unloadLevelImages();
    }

    /**
     * Sets up the level that world.mapIndex names: the start position first, then the object table
     * and inventory through prepareLevel, then the movement and animation state. For an index
     * outside 1 to 10 the position and table stay as they were, but the state is still reset.
     */
    public final void startLevel()
    {

        // Each start position is a multiple of 20, so the player begins on a cell boundary and
        // four 5-pixel ticks land on the next one.
        switch(world.mapIndex)
        {
            case 1: 
    
                playerX = 20;
                playerY = 240;
        
                break;
                
                case 2:
    
                    playerX = 60;
                    playerY = 20;
            
                break;
    
                case 3:
    
                    playerX = 60;  
                    playerY = 20; 
                    
                break;
    
                case 4:
    
                    playerX = 40;   
                    playerY = 40;    
                
                break;
    
                case 5:
    
                    playerX = 120; 
                    playerY = 140; 
                    
                break;

                case 6:
    
                    playerX = 160;   
                    playerY = 220;    
                
                break;

                case 7:
    
                    playerX = 40;   
                    playerY = 240;    
                
                break;

                case 8:
    
                    playerX = 80;   
                    playerY = 260;    
                
                break;


                case 9:
    
                    playerX = 220;   
                    playerY = 20;    
                
                break;


                case 10:
    
                    playerX = 120; 
                    playerY = 140; 
                    
                break;
    
            default:
                break;
        }

        prepareLevel();
        direction     = 0;
        lastDirection = 0;
        state         = stateIdle;
        // Restarting moveFrame replays the appearance effect; updateMovement moves nothing until
        // drawPlayerFrame holds moveFrame at 37, about 35 frames later.
        moveFrame     = 0;
        // With introDone false, the first success of each gated goal on this level plays the
        // banner again before it takes effect.
        rectStep=0; bannerTicks=0; introDone=false; introActive=false;
        actionQueued = false;
        moveTicks = 0;
    }
    
    /**
     * Builds the object table for world.mapIndex; row columns are type, active, x, y, width,
     * height, frame, done, trigger, revealed and variant. Each case loads the per-level images its
     * types need if they are missing. Maps 2 to 10 clear the key, potion and bomb flags, maps 6 to
     * 10 also clear the hammer, and map 1 leaves the inventory untouched.
     */
    private void prepareLevel()
    {
        switch(world.mapIndex)
        {
    
               case 1:
    
    
    
    if (keyImages == null) {
    keyImages = world.loadImageArray("y.viagra");
    }
    
    // Map 1: row 0 is the type 0 cell that isAtFirstTarget watches, and row 6 is the type 5 door
    // whose variant follows it; touching that door on this map calls nextLevel.
    objects = new short[][] {

    {0, 1,  200,  60,  20, 20, 0, 0, 0, 0, 0},
    {8, 1,   60,  60,  20, 20, 0, 0, 0, 0, 0},
    {2, 1,  120, 100,  20, 20, 0, 0, 0, 0, 0},
    {3, 1,  120, 200,  20, 20, 0, 0, 0, 0, 0},
    {3, 1,  140, 200,  20, 20, 0, 0, 0, 0, 0},
    {4, 1,  120, 240,  20, 20, 0, 0, 0, 0, 0},
    {5, 1,  220, 260,  20, 20, 0, 0, 0, 0, 0},
    {6, 1,   20, 160,  20, 20, 0, 0, 0, 0, 0},
    {7, 1,   80,  40,  20, 20, 0, 0, 0, 0, 0},
    {7, 1,  220,  60,  20, 20, 0, 0, 0, 0, 0}
};
    
    break;

case 2:
    
        hasKey=false; hasPotion=false; hasBomb=false;
        explodeFrame=0;

        if (keyImages == null) {
            keyImages = world.loadImageArray("y.viagra");
        }
        if (blastImages == null) {
            blastImages = world.loadImageArray("c.viagra");
        }       

        // Map 2: rows 0 and 1 are the cells watched for the doors in rows 5 and 6. Row 11 is the
        // bomb, and row 12 is the type 10 door that tickExplosions links to it; touching row 12
        // ends the level.
        objects = new short[][] {      

            {0, 1,  20, 160, 20, 20, 0, 0, 0, 0, 0},
            {1, 1,  40, 140, 20, 20, 0, 0, 0, 0, 0},
            {2, 1, 140,  20, 20, 20, 0, 0, 0, 0, 0},
            {3, 1,  40, 160, 20, 20, 0, 0, 0, 0, 0},
            {4, 1, 160, 160, 20, 20, 0, 0, 0, 0, 0},
            {5, 1,  40,  20, 20, 20, 0, 0, 0, 0, 0},
            {5, 1, 140, 160, 20, 20, 0, 0, 0, 0, 0},
            {6, 1,  20,  20, 20, 20, 0, 0, 0, 0, 0},
            {7, 1, 140,  80, 20, 20, 0, 0, 0, 0, 0},
            {8, 1,  80,  80, 20, 20, 0, 0, 0, 0, 0},
            {8, 1,  80, 140, 20, 20, 0, 0, 0, 0, 0},
            {9,  1, 160,  20, 20, 20, 0, 0, 0, 0, 0},
            {10,  1,   0,  80, 20, 20, 0, 0, 0, 0, 0}
        };
    
    break;

case 3:
    
    hasKey=false; hasPotion=false; hasBomb=false;
    explodeFrame=0;
    
    // Map 3: rows 0 to 7 are type 1 cells that count as done while a type 7 or 8 row covers them.
    // Once all are done, the type 5 door in row 8 opens after the banner, and touching it ends the
    // level.
    objects = new short[][] {    

        {1, 1, 120, 160, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 100, 180, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 140, 180, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 80, 200, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 160, 200, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 60, 220, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 120, 220, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 180, 220, 20, 20, 0, 0, 0, 0, 0},

        {5, 1, 120, 260, 20, 20, 0, 0, 0, 0, 0},

        {7, 1, 60, 40, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 120, 40, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 180, 40, 20, 20, 0, 0, 0, 0, 0},

        {7, 1, 80, 60, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 160, 60, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 100, 80, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 140, 80, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 120, 100, 20, 20, 0, 0, 0, 0, 0}
    };
    
    
    break;

case 4:
    
    if (keyImages == null) {
        keyImages = world.loadImageArray("y.viagra");
    }
    
    hasKey=false; hasPotion=false; hasBomb=false;
    explodeFrame=0;
        
    // Map 4: rows 0 to 2 are the type 0 and type 1 cells whose coverage opens the type 5 door in
    // row 4. The type 2 door in row 3 opens with the key from row 5 and is the exit.
    objects = new short[][]{
        {0, 1, 120, 240, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 140, 240, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 100, 240, 20, 20, 0, 0, 0, 0, 0},
        {2, 1, 180,  0, 20, 20, 0, 0, 0, 0, 0},
        {5, 1, 20, 240, 20, 20, 0, 0, 0, 0, 0},
        {4, 1, 20, 260, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 60, 40, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 80, 40, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 100, 40, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 120, 40, 20, 20, 0, 0, 0, 0, 0}

  };
    break;

case 5:
    
    if (keyImages == null) {
        keyImages = world.loadImageArray("y.viagra");
    }
    if (blastImages == null) {
        blastImages = world.loadImageArray("c.viagra");
    }

    hasKey=false; hasPotion=false; hasBomb=false;
    explodeFrame=0;
        
    // Map 5: rows 0 to 3 are watched cells, each opening one of the type 5 doors in rows 7 to 10
    // while a type 3, 7 or 8 row stands on it. Row 14 is the bomb, and row 15 is the type 10 door
    // its blast can open.
    objects = new short[][]{
        {1, 1, 100, 100, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 100, 180, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 160, 100, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 160, 180, 20, 20, 0, 0, 0, 0, 0},
        {2, 1, 240,  20, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 120, 120, 20, 20, 0, 0, 0, 0, 0},
        {4, 1, 240, 240, 20, 20, 0, 0, 0, 0, 0},
        {5, 1,  60, 120, 20, 20, 0, 0, 0, 0, 0},
        {5, 1, 160, 220, 20, 20, 0, 0, 0, 0, 0},
        {5, 1, 100,  60, 20, 20, 0, 0, 0, 0, 0}  ,
        {5, 1, 180,  140, 20, 20, 0, 0, 0, 0, 0}  ,
        {6, 1,  0, 20, 20, 20, 0, 0, 0, 0, 0},
        {7, 1,  20, 160, 20, 20, 0, 0, 0, 0, 0},
        {8, 1,  140, 160, 20, 20, 0, 0, 0, 0, 0},
        {9,  1, 60, 260, 20, 20, 0, 0, 0, 0, 0},
        {10,  1,   180,  20, 20, 20, 0, 0, 0, 0, 0}


};  
  break;

  case 6:
    
    hasKey=false; hasPotion=false; hasBomb=false;
    explodeFrame=0;
    hasHammer=false;
    if (keyImages == null) {
        keyImages = world.loadImageArray("y.viagra");
    }
    
    // Map 6: updateObjects runs no per-map goal for this map. The type 2 door in row 3 needs the
    // key from row 4, and row 8 is the type 11 hammer pickup.
    objects = new short[][]{
        {8, 1, 100, 120, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 120, 200, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 180, 260, 20, 20, 0, 0, 0, 0, 0},
        {2, 1, 240,   0, 20, 20, 0, 0, 0, 0, 0},
        {4, 1, 20, 200, 20, 20, 0, 0, 0, 0, 0},
        {6, 1,  0, 120, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 100, 140, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 180, 180, 20, 20, 0, 0, 0, 0, 0},
        {11,1,  0, 0, 20, 20, 0, 0, 0, 0, 0}
  };
 break;

 
case 7:
    
    hasKey=false; hasPotion=false; hasBomb=false;
    explodeFrame=0;
    hasHammer=false;
    if (keyImages == null) {
        keyImages = world.loadImageArray("y.viagra");
    }
    if (blastImages == null) {
        blastImages = world.loadImageArray("c.viagra");
    }
    
    // Map 7: rows 7 to 11 start on the same cells as the type 1 rows 1 to 5, so those already
    // count as covered. All type 1 rows covered opens row 15, a block on row 0 opens row 14, and
    // row 21's blast links to the type 10 door in row 22.
    objects = new short[][]{
        {0, 1, 140, 20, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 220, 100, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 200, 120, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 180, 140, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 200, 160, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 220, 180, 20, 20, 0, 0, 0, 0, 0},
        {2, 1, 220, 0, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 220, 100, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 200, 120, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 180, 140, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 200, 160, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 220, 180, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 200, 100, 20, 20, 0, 0, 0, 0, 0},
        {4, 1, 220, 260, 20, 20, 0, 0, 0, 0, 0},
        {5, 1, 100,  60, 20, 20, 0, 0, 0, 0, 0},
        {5, 1, 200,  60, 20, 20, 0, 0, 0, 0, 0},
        {6, 1, 220, 140, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 140, 220, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 160, 220, 20, 20, 0, 0, 0, 0, 0},
        {8, 1,  60, 120, 20, 20, 0, 0, 0, 0, 0},
        {8, 1,  40,  220, 20, 20, 0, 0, 0, 0, 0}  ,
        {9, 1,  20,  20, 20, 20, 0, 0, 0, 0, 0},
        {10, 1,  180,  260, 20, 20, 0, 0, 0, 0, 0}

};
 break;




case 8:
    
    hasKey=false; hasPotion=false; hasBomb=false;
    explodeFrame=0;
    hasHammer=false;
  
    // Map 8: six type 0 cells and six type 8 blocks. Once every type 0 row is covered, the type 5
    // door in row 13 opens after the banner, and touching it ends the level; the table has no type
    // 4 row, so this case loads no key images.
    objects = new short[][]{
        {0, 1, 20, 120, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 220, 140, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 20, 160, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 220, 180, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 20, 200, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 220, 220, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 60, 220, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 80, 220, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 100, 220, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 120, 220, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 140, 220, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 160, 220, 20, 20, 0, 0, 0, 0, 0},
        {6, 1, 120, 260, 20, 20, 0, 0, 0, 0, 0},
        {5, 1, 200,   0, 20, 20, 0, 0, 0, 0, 0},
};
 break;


case 9:
    
    hasKey=false; hasPotion=false; hasBomb=false;
    explodeFrame=0;
    hasHammer=false;

    if (keyImages == null) {
        keyImages = world.loadImageArray("y.viagra");
    }
    
    // Map 9: the type 5 rows 8 and 9 start with frame 1; rows 0 and 1 are the watched cells that
    // set their variants, and rows 11 to 15 are type 8 blocks.
    objects = new short[][]{
        {0, 1,  60,  20, 20, 20, 0, 0, 0, 0, 0},
        {0, 1,  80, 160, 20, 20, 0, 0, 0, 0, 0},
        {2, 1,  20,   0, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 140, 200, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 160, 180, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 180, 200, 20, 20, 0, 0, 0, 0, 0},
        {3, 1, 200, 180, 20, 20, 0, 0, 0, 0, 0},
        {4, 1,  40, 100, 20, 20, 0, 0, 0, 0, 0},
        {5, 1,  40,  40, 20, 20, 1, 0, 0, 0, 0},
        {5, 1, 160, 240, 20, 20, 1, 0, 0, 0, 0},
        {6, 1, 220,  40, 20, 20, 0, 0, 0, 0, 0} ,
        {8, 1, 100,  40, 20, 20, 0, 0, 0, 0, 0} ,
        {8, 1, 140,  40, 20, 20, 0, 0, 0, 0, 0} ,
        {8, 1, 160,  40, 20, 20, 0, 0, 0, 0, 0} ,
        {8, 1, 200, 140, 20, 20, 0, 0, 0, 0, 0} ,
        {8, 1, 200, 240, 20, 20, 0, 0, 0, 0, 0} 
};
 break;


 case 10:
    
    hasKey=false; hasPotion=false; hasBomb=false;
    explodeFrame=0;
    hasHammer=false;

    if (keyImages == null) {
        keyImages = world.loadImageArray("y.viagra");
    }

    // Map 10: rows 0 to 9 are type 0 cells finished by type 7 or 8 cover, and rows 10 to 17 are
    // type 1 cells finished by type 3, 7 or 8 cover. All type 1 rows done opens row 28, all type 0
    // rows done opens row 29, and row 18 is the exit door.
    objects = new short[][]{
        {0, 1,  40,  60, 20, 20, 0, 0, 0, 0, 0},
        {0, 1,  80,  60, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 120,  60, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 160,  60, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 200,  60, 20, 20, 0, 0, 0, 0, 0},
        {0, 1,  40, 220, 20, 20, 0, 0, 0, 0, 0},
        {0, 1,  80, 220, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 120, 220, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 160, 220, 20, 20, 0, 0, 0, 0, 0},
        {0, 1, 200, 220, 20, 20, 0, 0, 0, 0, 0},
        {1, 1,  80, 100, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 120, 100, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 160, 100, 20, 20, 0, 0, 0, 0, 0},
        {1, 1,  80, 140, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 160, 140, 20, 20, 0, 0, 0, 0, 0},
        {1, 1,  80, 180, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 120, 180, 20, 20, 0, 0, 0, 0, 0},
        {1, 1, 160, 180, 20, 20, 0, 0, 0, 0, 0},
        {2, 1, 240,   0, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 100, 120, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 120, 120, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 140, 120, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 100, 140, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 140, 140, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 100, 160, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 120, 160, 20, 20, 0, 0, 0, 0, 0},
        {7, 1, 140, 160, 20, 20, 0, 0, 0, 0, 0},
        {4, 1,   0,  20, 20, 20, 0, 0, 0, 0, 0},
        {5, 1,   0,  40, 20, 20, 0, 0, 0, 0, 0},
        {5, 1, 240,  40, 20, 20, 0, 0, 0, 0, 0},
        {6, 1,  20, 120, 20, 20, 0, 0, 0, 0, 0},
        {8, 1,  60,  60, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 100,  60, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 140,  60, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 180,  60, 20, 20, 0, 0, 0, 0, 0},
        {8, 1,  60, 220, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 100, 220, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 140, 220, 20, 20, 0, 0, 0, 0, 0},
        {8, 1, 180, 220, 20, 20, 0, 0, 0, 0, 0}
};
 break;

 default:
    // Returning here also skips the column reset below, so an unknown index leaves both the table
    // and the column indices unchanged.
    return;
        }

        // Sets the column indices to match the row layout above; until the first successful call
        // they hold the field initializers.
        idxType=0; idxActive=1; idxX=2; idxY=3; idxWidth=4; idxHeight=5; idxFrame=6;
        idxDone=7; idxTrigger=8; idxRevealed=9; idxVariant=10;
    }

    /**
     * One frame of the game screen. The object pass comes first and also runs updateObjects; the
     * player pass then draws the sprite and steps it; the banner and hint are laid over both. Each
     * pass has its own catch, so a failure in one still lets the other draw.
     */
    public final void draw(Graphics g)
    {
    try {
        drawObjects(g);
    } catch (Exception e) {
        System.out.println("gggggggggggg" + e);
    }
    
    try {
        drawPlayerFrame(g);
        // The banner overlay and the hint come after the sprite, so they cover it.
        if (introActive) 
    		drawLevelTransition(g);

        if (showHint)
            drawHint(g, hintObject);
    
    } catch (Exception x) {
        System.out.println("Player.Draw_Play_Game()" + x);
    }
    
    }

    /**
     * Shows a boxed two-line message centred on x 120 for 31 frames, while messageTicks runs 0 to
     * 30, then resets the counter and clears showMessage.
     */
    private void drawIceHint(Graphics g)
    {
        if(messageTicks++ <= 30){
            g.setColor(255,255,0);
            g.drawRect(44,134,151,61);
            g.setColor(0,0,0);
            g.fillRect(45,135,150,60);
            g.setColor(0,255,255);
            g.drawString("\u7a7f\u4e86\u9632\u6ed1\u978b\u624d",120,160,Graphics.HCENTER|Graphics.BOTTOM);
            g.drawString("\u80fd\u8d70\u5230\u51b0\u4e0a",120,185,Graphics.HCENTER|Graphics.BOTTOM);
        } else {
            messageTicks=0; 
            showMessage=false;
        }
    }

    /**
     * Replaces a tile of code 20 in the cell ahead with 0 in world.map.tiles, using the same probe
     * points as updateMovement. The index is row times the column count sizes[mapIndex][1], plus
     * column. Example: playerX 40 and playerY 65 facing 0 probe (40,60), which is row 3, column 2,
     * index 3*columns+2.
     */
    private void clearTile(int dir)
    {
        switch(dir)
        {
            case 0:if(world.tileAt(playerX,playerY-5)==20)world.map.tiles[((playerY-5)/20)*world.map.sizes[world.mapIndex][1] + (playerX)/20]=0; break;
            case 1:if(world.tileAt(playerX-5,playerY)==20)world.map.tiles[((playerY)/20)*world.map.sizes[world.mapIndex][1] + (playerX-5)/20]=0; break;
            case 2:if(world.tileAt(playerX,playerY+20)==20)world.map.tiles[((playerY+20)/20)*world.map.sizes[world.mapIndex][1] + (playerX)/20]=0; break;
            case 3:if(world.tileAt(playerX+20,playerY)==20)world.map.tiles[((playerY)/20)*world.map.sizes[world.mapIndex][1] + (playerX+20)/20]=0; break;
        }
    }

    /**
     * Moves the player one tick, 5 pixels, in direction and scrolls the camera. It acts only when
     * the appearance phase is over (moveFrame 37), state is walk and moving is set. The fourth
     * tick ends the step, so one key press crosses one 20-pixel cell, for example playerY 240 to
     * 220 facing 0.
     */
    private void updateMovement(Graphics g)
    {
        // This runs before the move test below, so a queued action also overrides the idle state
        // that a blocked push in updateObjects set earlier in the frame.
        if (actionQueued) state = stateWalk;

        // The ice message is drawn from here, after the sprite, for as long as showMessage stays
        // set.
        if(showMessage) drawIceHint(g);

        // state==stateWalk already excludes the turn and stunned states; a step happens only when
        // walk, moving and moveFrame 37 all hold.
        if((direction==0||direction==1||direction==2||direction==3)&&
           (state!=stateTurnRight&&state!=stateTurnAround&&state!=stateStunned&&state!=stateTurnLeft)&&
           state==stateWalk&&moving==true&&moveFrame==37)
        {
            switch(direction)
            {
                case 0:
                    if(moving==true)
                    {
                        // Ticks 1 to 3 move without ending the step. The fourth goes to the branch
                        // below, which moves once more and resets moveTicks to 0 so that
                        // onKeyPressed accepts the next key.
                        moveTicks++;
                        if(moveTicks<=3)
                        {
                            // With the hammer, a code 20 tile ahead is cleared before the
                            // passability test, so the same tick can enter the cell.
                            if(hasHammer) clearTile(direction);
                            // Only the point 5 pixels above (playerX, playerY) is tested. A
                            // blocked tick still counts toward the four, so a blocked step ends
                            // after four ticks with no movement.
                            if(world.isPassable(playerX, playerY-5)) {
                                playerY-=5;
                                if(playerY<=0) playerY=0;
                            }
                        }
                        else
                        {
                            // Without a queued action the walk ends here; with one, state and
                            // moving stay set and the next frame starts another cell.
                            if (actionQueued == false){ state = stateIdle; moving=false; }
                            if(hasHammer) clearTile(direction);
                            if(world.isPassable(playerX, playerY-5)) {
                                playerY-=5;
                                if(playerY<=0) playerY=0;
                                moveTicks=0;
                            }
                            moveTicks=0;
                        }
                    }
                    // The camera scrolls up with the player only while camY is at least -15 and
                    // the player is within 140 pixels of camY.
                    if(world.camY>=-15) {
                        if(Math.abs(world.camY - playerY)<140)
                            world.camY-=5; 
                            
                    }
                    break;
                case 1:
                    if(moving==true)
                    {
                        moveTicks++;
                        if(moveTicks<=3)
                        {
                            // Only steps toward direction 1 raise the ice message, and only when a
                            // code 20 tile is ahead and no hammer is held.
                            if(hasHammer) clearTile(direction);
                            else if(world.tileAt(playerX-5, playerY)==20) showMessage=true;
                            if(world.isPassable(playerX-5, playerY)) {
                                playerX-=5;
                                if(playerX<=0) playerX=0;
                            }
                        }
                        else
                        {
                            if (actionQueued == false){ state = stateIdle; moving=false; }
                            if(hasHammer) clearTile(direction);
                            if(world.isPassable(playerX-5, playerY)) {
                                playerX-=5;
                                if(playerX<=0) playerX=0;
                                moveTicks=0;
                            }
                            moveTicks=0;
                        }
                    }
                    // Scrolls left while camX is positive and the player is within 170 pixels of
                    // camX.
                    if(world.camX>0){
                        if(Math.abs(world.camX-playerX)<240-70)
                            world.camX-=5; 
                           
                    }
                    break;

                case 2:
                    if(moving==true)
                    {
                        moveTicks++;
                        if(moveTicks<=3)
                        {
                            if(hasHammer) clearTile(direction);
                            // Moves toward larger y test the point 20 pixels below playerY, the
                            // far side of the cell ahead.
                            if(world.isPassable(playerX, playerY+20)) {
                                playerY+=5;
                                // Clamps playerY to the map height, sizes[mapIndex][0] rows times
                                // 20 pixels.
                                if(playerY>=world.map.sizes[world.mapIndex][0]*20) playerY=(short)(world.map.sizes[world.mapIndex][0]*20);
                            }
                        }
                        else
                        {   
                            if (actionQueued == false){ state = stateIdle; moving=false; }
                            if(hasHammer) clearTile(direction);
                            if(world.isPassable(playerX, playerY+20)) {
                                playerY+=5;
                                if(playerY>=(world.map.sizes[world.mapIndex][0])*20) {
                                    playerY=(short)(world.map.sizes[world.mapIndex][0]*20);}
                                moveTicks=0;
                            }
                            moveTicks=0;
                        }
                    }
                    // Scrolls down while camY is below the map height minus 345 and the player is
                    // at least 140 pixels from camY; with 20 rows, camY stops growing once it
                    // reaches 55.
                    if(world.camY < world.map.sizes[world.mapIndex][0]*20-320-20-5) 
                    {if(Math.abs(world.camY-playerY)>=240-100){world.camY+=5;}}
                    break;

                case 3:
                    if(moving==true)
                    {
                        moveTicks++;
                        if(moveTicks<=3)
                        {
                            if(hasHammer) clearTile(direction);
                            // Moves toward larger x test 20 pixels right of playerX, the cell just
                            // past the 20-pixel-wide body.
                            if(world.isPassable(playerX+20, playerY)) {
                                playerX+=5;
                               // Clamps so the body stays inside the map width; with 12 columns,
                               // playerX stops at 220.
                               if(playerX+20>=world.map.sizes[world.mapIndex][1]*20) playerX=(short)(world.map.sizes[world.mapIndex][1]*20-20);
                            }
                        }
                        else
                        {
                            if (actionQueued == false){ state = stateIdle; moving=false; }
                            if(hasHammer) clearTile(direction);
                            if(world.isPassable(playerX+20, playerY)) {
                                playerX+=5;
                                if(playerX+20>=world.map.sizes[world.mapIndex][1]*20) playerX=(short)(world.map.sizes[world.mapIndex][1]*20-20);
                                moveTicks=0;
                            }
                            moveTicks=0;
                        }
                    }
                    // Scrolls right while camX is below the map width minus 240 and the player is
                    // at least 70 pixels from camX; with 16 columns, camX stops at 80.
                    if(world.camX < world.map.sizes[world.mapIndex][1]*20-240-0) 
                    {
                      if(Math.abs(world.camX-playerX)>=240-170)
                        world.camX+=5;
                    } break;
            }
        }
    }

    /**
     * Draws the player and then steps it. Until moveFrame passes 35 it plays the appearance
     * effect, with openingImages drawn 13 pixels left of and 13 below the player's anchor. After
     * that it draws the sprite for direction and state, advancing walk and turn animations one
     * frame per call.
     */
    private void drawPlayerFrame(Graphics g)
{
    // The clip is reset to the whole 240 by 320 screen before every player draw.
    g.setClip(0,0, 240, 320);
    
// moveFrame is compared before its increment, so this phase draws with values 1 to 21. Up to 14 it
// steps through images 0 to 7 at about two frames each, then shows 4, 5, 6 and 7 for one frame
// each.
if (moveFrame++ < 21) {
switch(moveFrame) {
case 0:
case 1:
g.drawImage(openingImages[0], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 2:
case 3:
g.drawImage(openingImages[1], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 4:
case 5:
g.drawImage(openingImages[2], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 6:
case 7:
g.drawImage(openingImages[3], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 8:
case 9:
case 15:
case 19:
g.drawImage(openingImages[4], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 10:
case 11:
case 16:
case 20:
g.drawImage(openingImages[5], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 12:
case 13:
case 17:
case 21:
g.drawImage(openingImages[6], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 14:
case 18:
g.drawImage(openingImages[7], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
}
else if (moveFrame < 36) {
// Second phase, values 22 to 35: the standing sprite for direction 0 is drawn under the effect,
// which plays back from image 6 down to 0.
g.drawImage(playerImages[6], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
switch(moveFrame) {
case 21:
g.drawImage(openingImages[7], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 22:
case 23:
g.drawImage(openingImages[6], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 24:
case 25:
g.drawImage(openingImages[5], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 26:
case 27:
g.drawImage(openingImages[4], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 28:
case 29:
g.drawImage(openingImages[3], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 30:
case 31:
g.drawImage(openingImages[2], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 32:
case 33:
g.drawImage(openingImages[1], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 34:
case 35:
case 36:
g.drawImage(openingImages[0], (playerX-13)-world.camX, (playerY+13)-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
}
else {
// From here moveFrame is 37 on every return: the increment above makes it 38 and this line sets it
// back, the value updateMovement waits for.
moveFrame=37;
// While stunned, no sprite is drawn at all.
if(state!=stateStunned) {
switch(direction) {
case 0:
if(state==stateIdle) {
g.drawImage(playerImages[6], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
}
else if(state==stateWalk) {
// The walk cycle advances animIndex before drawing, so as it goes 1, 2, 0 direction 0 shows images
// 6, 8, 7. The turn states below draw first and advance afterwards.
animIndex++;
if(animIndex>2) {
animIndex=0;
}
switch(animIndex) {
case 0:
g.drawImage(playerImages[7], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[6], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 2:
g.drawImage(playerImages[8], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
}
else if(state==stateTurnRight) {
// Two-frame turn. When it ends, state returns to idle and lastDirection takes direction, so the
// next press of the same key walks.
switch(animIndex) {
case 0:
g.drawImage(playerImages[13], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[12], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>1) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
else if(state==stateTurnAround) {
// Five-frame turn, entered for direction 0 from lastDirection 2, the opposite facing.
switch(animIndex) {
case 0:
g.drawImage(playerImages[17], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[16], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 2:
g.drawImage(playerImages[0], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 3:
g.drawImage(playerImages[13], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 4:
g.drawImage(playerImages[12], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>=5) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
else if(state==stateTurnLeft) {
// Two-frame turn, entered for direction 0 from lastDirection 3.
switch(animIndex) {
case 0:
g.drawImage(playerImages[15], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[14], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>1) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
break;
// Direction 1: stateTurnAround here is the two-frame turn onKeyPressed picks from lastDirection 2,
// and stateTurnLeft is the five-frame turn it picks from lastDirection 3, the opposite facing.
case 1:
if(state==stateIdle) {
g.drawImage(playerImages[0], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
}
else if(state==stateWalk) {
animIndex++;
if(animIndex>2) {
animIndex=0;
}
switch(animIndex) {
case 0:
g.drawImage(playerImages[1], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[0], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 2:
g.drawImage(playerImages[2], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
}
else if(state==stateTurnRight) {
switch(animIndex) {
case 0:
g.drawImage(playerImages[12], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[13], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>1) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
else if(state==stateTurnAround) {
switch(animIndex) {
case 0:
g.drawImage(playerImages[17], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[16], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>1) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
else if(state==stateTurnLeft) {
switch(animIndex) {
case 0:
g.drawImage(playerImages[19], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[18], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 2:
g.drawImage(playerImages[9], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 3:
g.drawImage(playerImages[17], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 4:
g.drawImage(playerImages[16], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>=5) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
break;
// Direction 2: the five-frame stateTurnAround comes from lastDirection 0, stateTurnRight from 1
// and stateTurnLeft from 3.
case 2:
if(state==stateIdle) {
g.drawImage(playerImages[9], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
}
else if(state==stateWalk) {
animIndex++;
if(animIndex>2) {
animIndex=0;
}
switch(animIndex) {
case 0:
g.drawImage(playerImages[10], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[9], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 2:
g.drawImage(playerImages[11], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
}
else if(state==stateTurnRight) {
switch(animIndex) {
case 0:
g.drawImage(playerImages[16], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[17], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>1) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
else if(state==stateTurnAround) {
switch(animIndex) {
case 0:
g.drawImage(playerImages[15], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[14], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 2:
g.drawImage(playerImages[3], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 3:
g.drawImage(playerImages[19], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 4:
g.drawImage(playerImages[18], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>=5) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
else if(state==stateTurnLeft) {
switch(animIndex) {
case 0:
g.drawImage(playerImages[19], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[18], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>1) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
break;
// Direction 3: stateTurnRight comes from lastDirection 2, the five-frame stateTurnAround from 1
// and stateTurnLeft from 0.
case 3:
if(state==stateIdle) {
g.drawImage(playerImages[3], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
}
else if(state==stateWalk) {
animIndex++;
if(animIndex>2) {
animIndex=0;
}
switch(animIndex) {
case 0:
g.drawImage(playerImages[4], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[3], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 2:
g.drawImage(playerImages[5], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
}
else if(state==stateTurnRight) {
switch(animIndex) {
case 0:
g.drawImage(playerImages[18], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[19], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>1) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
else if(state==stateTurnAround) {
switch(animIndex) {
case 0:
g.drawImage(playerImages[13], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[12], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 2:
g.drawImage(playerImages[6], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 3:
g.drawImage(playerImages[15], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 4:
g.drawImage(playerImages[14], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>=5) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
else if(state==stateTurnLeft) {
switch(animIndex) {
case 0:
g.drawImage(playerImages[15], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
case 1:
g.drawImage(playerImages[14], playerX-world.camX, playerY-world.camY, Graphics.LEFT | Graphics.BOTTOM);
break;
}
animIndex++;
if(animIndex>1) {
animIndex=0;
state=stateIdle;
lastDirection = direction;
}
}
break;
}
}
}
// Movement runs after the sprite is drawn, so the sprite shows the position from before this
// frame's tick; it is called in every phase but moves nothing until moveFrame is 37.
updateMovement(g);
}

    /**
     * Draws every active object row and then updates the table. The first loop draws rows whose
     * done flag is 1 and plays finished bomb blasts; the second draws rows with done 0, so
     * unfinished objects such as blocks are painted over finished ones on the same cell. Animated
     * rows advance their frame counters here, so those counters move once per drawn frame.
     */
    private void drawObjects(Graphics g)
{
    int i;
try{
                    
            // A null table makes this loop throw; the catch below prints it, and the null check
            // before updateObjects skips the update.
            for(i=0;i<objects.length;i++){
                // Inactive rows, such as picked-up items and spent bombs, are skipped in both
                // passes, except by the blast check after this block.
                if(objects[i][idxActive] == 1)
                    {
                        if(objects[i][idxDone] == 1)
                        {
                        
                            switch(objects[i][idxType])
                            {
                                case 0:
                                g.drawImage(objectImages[5], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                break;
                                // Type 1 art depends on the map: image 4 on maps 2 and 10, image
                                // 12 on maps 3, 4, 5 and 7, and nothing elsewhere.
                                case 1:  if(world.mapIndex==2||world.mapIndex==10)                
                                g.drawImage(objectImages[4], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                else if(world.mapIndex==3||world.mapIndex==7||world.mapIndex==4||world.mapIndex==5)
                                    g.drawImage(objectImages[12], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                                                                                                                                                                break;
                                // A done type 2 row is not drawn.
                                case 2:
                                                                                                                                                                    break;
                                case 3:
                                g.drawImage(objectImages[17], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                break;
                                case 4:
                                // The counter wraps to 0 once it has passed 500. Each of the eight
                                // key frames lasts three counts, so count 10 shows image 3.
                                if(objects[i][idxFrame]++>500){objects[i][idxFrame]=0;}
                                g.drawImage(keyImages[(objects[i][idxFrame]/3)%8], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                break;

                                case 5:
    
                        // Among maps 1 to 10, true for maps 2, 6 and 9, and for map 5 rows other
                        // than 8 and 9. With the inner test, maps 2 and 9 and map 5 rows 7 and 10
                        // use image 3 as closed and 0 as open. The else branch, for maps 1, 3, 4,
                        // 7, 8, 10 and map 5 rows 8 and 9, uses image 0 as closed and 3 as open.
                        if (world.mapIndex != 1 && world.mapIndex != 3 && world.mapIndex != 4 && (world.mapIndex != 5 || i != 8 && i != 9) && world.mapIndex != 7 && world.mapIndex != 8 && world.mapIndex != 10) 
                        {
                            if((world.mapIndex == 2 || (world.mapIndex == 5 && (i == 7 || i == 10))) || world.mapIndex==9)
                            {
                                // On done rows, variant 1 holds the open image, and variant 0
                                // plays the closing sequence, clearing done at count 9 so the row
                                // returns to the second pass.
                                switch(objects[i][idxVariant])    
                                {
                                    case 0:            
                                        if(objects[i][idxDone]==1)
                                        {
                                            switch(objects[i][idxFrame])
                                            {
                                                case 0: case 1: case 2:         
                                                  g.drawImage(doorImages[0], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                                break;
                                                
                                                case 3: case 4: case 5:         
                                                  g.drawImage(doorImages[1], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);                                            
                                                break;
                                                           
                                                case 6: case 7: case 8:         
                                                  g.drawImage(doorImages[2], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                                break;

                                                case 9:         
                                                  objects[i][idxDone]=0;
                                                  g.drawImage(doorImages[3], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                                break;
                                            }
                                            // The counter is compared before its increment, so it
                                            // climbs to 10 and wraps to 0 on the following frame.
                                            if(objects[i][idxFrame]++>9){objects[i][idxFrame]=0;} 
                                        }
                                    break;
                                    case 1:
                                        if(objects[i][idxDone]==1)
                                        {
                                            g.drawImage(doorImages[0], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                        }
                                    break;
                                }
                            }
                        } 
                        else 
                        {
                            // Else group, done rows: variant 1 holds open image 3, and variant 0
                            // plays 3, 2, 1 and clears done on image 0.
                            switch(objects[i][idxVariant])
                            {
                                case 0:
                                if(objects[i][idxDone]==1)
                                {
                                    switch(objects[i][idxFrame])
                                    {
                                        case 0:
                                        case 1:
                                        case 2:
                                        g.drawImage(doorImages[3], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                        break;
                                        case 3:
                                        case 4:
                                        case 5:
                                        g.drawImage(doorImages[2], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                        break;
                                        case 6:
                                        case 7:
                                        case 8:
                                        g.drawImage(doorImages[1], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                        break;
                                        case 9:
                                        objects[i][idxDone]=0;
                                        g.drawImage(doorImages[0], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                        break;
                                    }
                                    if(objects[i][idxFrame]++>9){objects[i][idxFrame]=0;}
                                }
                                break;

                                case 1:
                                if(objects[i][idxDone]==1)
                                {
                                    g.drawImage(doorImages[3], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                }
                                break;
                            }
                        }
                        break;

                        // The potion cycles images 9, 15 and 16, three counts each.
                        case 6: if(objects[i][idxFrame]++>500){objects[i][idxFrame]=0;}
                        switch((objects[i][idxFrame]/3)%3)
                        { 
                            case 0:
                            g.drawImage(objectImages[9], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                            break;
                            case 1:
                            g.drawImage(objectImages[15], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                            break;
                            case 2:
                            g.drawImage(objectImages[16], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                            break;
                        }
                        break;

                        case 7:
                            if(objects[i][idxDone]==0) g.drawImage(objectImages[6], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                            else if(objects[i][idxDone]==1) g.drawImage(objectImages[7], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                        break;

                        // A done type 8 block, for example one that updateObject settled on a tile
                        // of code 14 to 19, keeps image 3.
                        case 8:
                            g.drawImage(objectImages[3], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                        break;

                        case 9:
                            g.drawImage(objectImages[11], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                        break;

                        // A finished type 10 door shows the last image of its opening, doorImages
                        // 19.
                        case 10:
                            g.drawImage(doorImages[19], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                        break;
                        
                        case 11:
                            g.drawImage(objectImages[10], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                        break;              
                    }            
                }
            }

                // a placed bomb that has gone off: play the blast and stun the player if next to it
                if(objects[i][idxActive] == 0 && objects[i][idxType] == 9 && objects[i][idxTrigger] == 1)
                {
                    // The blast image is offset 10 pixels left of and 10 below the bomb's anchor,
                    // and it changes every 10 counts of explodeFrame.
                    g.drawImage(blastImages[(explodeFrame/10)%8], objects[i][idxX]-world.camX-10, objects[i][idxY]-world.camY+10, Graphics.LEFT | Graphics.BOTTOM);
                    // The blast ends when the image index first reaches 7, at explodeFrame 70: the
                    // counter and the trigger are cleared and the bomb is spent.
                    if((explodeFrame/10)%8 == 7)
                    {
                        explodeFrame=0;
                        objects[i][idxTrigger]=0;
                        hasBomb=false;
                        // Only the four orthogonal neighbours of the bomb cell are compared with
                        // the player's cell.
                        if(state!=stateStunned)
                        {
                            // Screen 13 is the same screen that key 1 requests directly.
                            if(world.tileIndexAt(objects[i][idxX], objects[i][idxY]-20)==world.tileIndexAt(playerX, playerY)) { state=stateStunned; world.state=13; }
                            if(world.tileIndexAt(objects[i][idxX], objects[i][idxY]+20)==world.tileIndexAt(playerX, playerY)) { state=stateStunned; world.state=13; }
                            if(world.tileIndexAt(objects[i][idxX]-20, objects[i][idxY])==world.tileIndexAt(playerX, playerY)) { state=stateStunned; world.state=13; }
                            if(world.tileIndexAt(objects[i][idxX]+20, objects[i][idxY])==world.tileIndexAt(playerX, playerY)) { state=stateStunned; world.state=13; }
                        }
                    }
                }
            }

            // Second pass: active rows not yet done, drawn over the first pass.
            for(i=0;i<objects.length;i++){              

                  if(objects[i][idxActive] == 1)
                  {
    if(objects[i][idxDone]==0)
    {
        switch(objects[i][idxType])
        {
            case 0:
            g.drawImage(objectImages[5], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
            break;

            case 1:   if(world.mapIndex==2||world.mapIndex==10)
            g.drawImage(objectImages[4], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                    else if(world.mapIndex==3||world.mapIndex==7||world.mapIndex==4||world.mapIndex==5)
                    g.drawImage(objectImages[12], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
            break;
            // Type 2 doors: trigger 1, set by activateObject while the key is held, plays a
            // three-image opening and marks the row done; the art and the banner gating depend on
            // the map.
            case 2:	
                    // Map 1 opens with images 5 to 7, shows image 4 while closed, and has no
                    // banner gate.
                    if(world.mapIndex==1)
                    {
                       if(objects[i][idxTrigger]==1)
                       {
                          
                           // Counts 0 to 8 show images 5, 6 and 7 for three counts each. At 9 the
                           // row is marked done, which moves it to the first pass, where a done
                           // type 2 row is not drawn.
                           switch(objects[i][idxFrame])
                         {
                            case 0: case 1: case 2:
                            g.drawImage(doorImages[5], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                            break;
                            case 3: case 4: case 5:
                            g.drawImage(doorImages[6], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                            break; 
                            case 6: case 7: case 8:
                            g.drawImage(doorImages[7], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                            break;
                            case 9:
                            objects[i][idxDone]=1;                            
                            break;
                         }
                          // Compared before the increment, so the frame and trigger reset only
                          // once the counter has passed 9.
                          if(objects[i][idxFrame]++>9){objects[i][idxFrame]=0;objects[i][idxTrigger]=0;}
                        }
                       else g.drawImage(doorImages[4], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                   }
    
                   else if(world.mapIndex == 4 || world.mapIndex == 6 || world.mapIndex == 7 || world.mapIndex == 9 || world.mapIndex == 10)
                   {
                        // Maps 4, 6, 7, 9 and 10: the first trigger on a level only starts the
                        // banner, and nothing is drawn for the row while introDone is false; after
                        // the banner, the same images 5 to 7 play.
                        if(objects[i][idxTrigger]==1){
                            if (!introDone) introActive = true;                   
                            else{
                                switch(objects[i][idxFrame])
                                {
                                    case 0: case 1: case 2:
                                    g.drawImage(doorImages[5], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                                    break;
                                    case 3: case 4: case 5:
                                    g.drawImage(doorImages[6], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                                    break; 
                                    case 6: case 7: case 8:
                                    g.drawImage(doorImages[7], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                                    break;
                                    case 9:
                                    objects[i][idxDone]=1;                            
                                    break;
                                }
                                if(objects[i][idxFrame]++>9){objects[i][idxFrame]=0;objects[i][idxTrigger]=0;}
                            }
                                
                        }
                        else g.drawImage(doorImages[4], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                    }

                   else if(world.mapIndex==5)
                   {
                       // Map 5 uses images 8 to 11 and keeps the closed image 8 visible while the
                       // banner plays.
                       if(objects[i][idxTrigger]==1){
                        if (!introDone) {
                            introActive = true;
                            g.drawImage(doorImages[8], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                        }else{
                        switch(objects[i][idxFrame])
                        {
                                case 0: case 1: case 2:
                                g.drawImage(doorImages[9], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                                break;
                                case 3: case 4: case 5:
                                g.drawImage(doorImages[10], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                                break; 
                                case 6: case 7: case 8:
                                g.drawImage(doorImages[11], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                                break;
                                case 9:
                                objects[i][idxDone]=1;                            
                                break;
                        }
                        if(objects[i][idxFrame]++>9){objects[i][idxFrame]=0;objects[i][idxTrigger]=0;}
                    }
                    }else	g.drawImage(doorImages[8], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                 }
            else if(world.mapIndex==2)
            {
                 // Map 2 uses images 9 to 11 with no banner gate.
                 if(objects[i][idxTrigger]==1){
                        switch(objects[i][idxFrame])
                        {
                                case 0: case 1: case 2:
                                g.drawImage(doorImages[9], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                                break;
                                case 3: case 4: case 5:
                                g.drawImage(doorImages[10], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                                break; 
                                case 6: case 7: case 8:
                                g.drawImage(doorImages[11], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                                break;
                                case 9:
                                objects[i][idxDone]=1;                            
                                break;
                        }
                        if(objects[i][idxFrame]++>9){objects[i][idxFrame]=0;objects[i][idxTrigger]=0;}
                    }else	g.drawImage(doorImages[8], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);   
                 }
                   
              break;
           
            // A type 3 row shows image 8 until it is done, then image 17 in the first pass.
            case 3:
                g.drawImage(objectImages[8], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
            break;

            // Same key animation as in the first pass.
            case 4:
            if(objects[i][idxFrame]++>500){objects[i][idxFrame]=0;}
            g.drawImage(keyImages[(objects[i][idxFrame]/3)%8], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
            break;

            // Type 5 doors not yet done: the same map and row grouping as in the first pass
            // decides the art.
            case 5:
            if (world.mapIndex != 1 && world.mapIndex != 3 && world.mapIndex != 4 && (world.mapIndex != 5 || i != 8 && i != 9) && world.mapIndex != 7 && world.mapIndex != 8 && world.mapIndex != 10) 
                        {
                                if((world.mapIndex == 2 || (world.mapIndex == 5 && (i == 7 || i == 10))) || world.mapIndex==9)
                                {
                                    // Variant 1 plays the opening from closed image 3 through 2 to
                                    // 1 and marks the row done at count 6, after which the first
                                    // pass draws it; variant 0 shows closed image 3.
                                    if(objects[i][idxVariant]==1)
                                    {
                                        switch(objects[i][idxFrame])
                                        {
                                            case 0: case 1: case 2:         
                                              g.drawImage(doorImages[3], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                            break;
                                            
                                            case 3: case 4: case 5:         
                                              g.drawImage(doorImages[2], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);                                            
                                            break;
                                                       
                                            case 6: case 7: case 8:         
                                                objects[i][idxDone]=1;
                                              g.drawImage(doorImages[1], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                            break;
                                        }    
                                        if(objects[i][idxFrame]++>9){objects[i][idxFrame]=0;}                              
                                    }
                                    else if(objects[i][idxVariant]==0 && objects[i][idxDone]==0)
                                        {
                                            g.drawImage(doorImages[3], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                        }
                                }
                        } 
                        else 
                        {           
                            // Else group: the opening plays 1, 2, 3 from closed image 0 and marks
                            // the row done at count 6; the wrap below also sets done.
                            if(objects[i][idxVariant]==1)
                            {
                                    switch(objects[i][idxFrame])
                                    {
                                        case 0:
                                        case 1:
                                        case 2:
                                        g.drawImage(doorImages[1], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                        break;
                                        case 3:
                                        case 4:
                                        case 5:
                                        g.drawImage(doorImages[2], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                        break;
                                        case 6:
                                        case 7:
                                        case 8:
                                        objects[i][idxDone]=1;
                                        g.drawImage(doorImages[3], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                                        break;
                                    }
                                if(objects[i][idxFrame]++>9){objects[i][idxFrame]=0;objects[i][idxDone]=1;}
                            }
                            else if(objects[i][idxVariant]==0 && objects[i][idxDone]==0)
                            {
                                    g.drawImage(doorImages[0], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                            }
                        }
            
            break;

            // Potion animation, as in the first pass.
            case 6:
            if(objects[i][idxFrame]++>500){objects[i][idxFrame]=0;}
            switch((objects[i][idxFrame]/3)%3)
            {
                case 0:
                g.drawImage(objectImages[9], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                break;
                case 1:
                g.drawImage(objectImages[15], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                break;
                case 2:
                g.drawImage(objectImages[16], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                break;
            } 
            break;

            // A type 7 row shows image 6 until it is done and image 7 after.
            case 7:
            if(objects[i][idxDone]==0) g.drawImage(objectImages[6], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
            else if(objects[i][idxDone]==1) g.drawImage(objectImages[7], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
        break;

        // A type 8 block at rest (trigger 0) shows image 0; a trigger outside 0 to 4 draws
        // nothing.
        case 8:
            if (objects[i][idxTrigger] == 0) g.drawImage(objectImages[0], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
            else if (objects[i][idxTrigger] == 1 || objects[i][idxTrigger] == 2 || objects[i][idxTrigger] == 3 || objects[i][idxTrigger] == 4){
                 if(objects[i][idxFrame]++>500){objects[i][idxFrame]=0;}
                 // While sliding (trigger 1..4) the block cycles objectImages 0..2, changing image
                 // every frame.
                 g.drawImage(objectImages[objects[i][idxFrame]%3], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
             }
        break;

        // A bomb row shows image 11 both before pickup and while placed with its fuse running.
        case 9:
            g.drawImage(objectImages[11], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
        break;

        // Type 10 stone door, opened when tickExplosions sets its trigger. On map 2 the opening
        // waits for the banner; maps 5 and 7 play it as soon as the trigger is set; other maps
        // draw nothing for this type.
        case 10:
        if(world.mapIndex==2)
        {
            if(objects[i][idxTrigger]==1)
            {
                if (!introDone) 
                {
                    introActive = true;                   
                    g.drawImage(doorImages[16], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                }
                else
                {
                     objects[i][idxFrame]++;
                     // The frame advances the image every 5 ticks through doorImages 16..19.
                     // The animation ends at frame 15, the first frame that reaches image 19, when
                     // the row is marked done.
                     g.drawImage(doorImages[(objects[i][idxFrame]/5)%4+16], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                        if(((((objects[i][idxFrame])/5)%4)+16>=19))
                        {
                           objects[i][idxFrame]=0;
                           objects[i][idxDone]=1;
                        }
                }

            }
            else
            {
                g.drawImage(doorImages[16], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);    
            }                        
        }
        else if(world.mapIndex==5||world.mapIndex==7)
        {
            if(objects[i][idxTrigger]==1)
            {
                        // The counter is raised before drawing, so the first image shown is 16, at
                        // count 1.
                        objects[i][idxFrame]++;
                       
                        g.drawImage(doorImages[(objects[i][idxFrame]/5)%4+16], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
                        if(((((objects[i][idxFrame])/5)%4)+16>=19))
                        {
                                    objects[i][idxFrame]=0;
                                    objects[i][idxDone]=1;
                        }
            }
            else
            {
                            g.drawImage(doorImages[16], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);                    
            }
        }
    break;


    // The hammer pickup shows image 10 until it is taken.
    case 11:
    g.drawImage(objectImages[10], objects[i][idxX]-world.camX, objects[i][idxY]-world.camY, Graphics.LEFT | Graphics.BOTTOM);
    break;                           
                }
            }                
        }
        }
        }catch(Exception x) 
    {
        System.out.println ( "vvvvvvvvvvvfffffffffffffffffff" + x );
    }


    // The update runs after all drawing and in its own catch, so its changes show on the next
    // frame and a drawing failure does not stop it.
    try{
if( objects != null )
                updateObjects();
}catch( Exception x ){
   System.out.println ( "vvvvvvvvvvv" + x );}
}


    /**
     * True when the player's probe point (playerX+10, playerY-10) lies strictly inside row i's
     * box, which runs from x to x+width and from y-height to y. Example: an object at (120,240) is
     * touched by a player at (115,240), probe (125,230), but not by one at (100,240), probe
     * (110,230).
     */
    private boolean touchesObject(int i)
    {
        if(playerX + hitWidth/2 > objects[i][idxX] && 
           playerX + hitWidth/2 < objects[i][idxX] + objects[i][idxWidth] &&
           playerY - hitHeight/2 < objects[i][idxY] && 
           playerY - hitHeight/2 > objects[i][idxY] - objects[i][idxHeight])
            return true;
        return false;
    }

    /**
     * Reports whether the cell next to row index in direction dir holds no counted row with done
     * 0, comparing cells through world.tileIndexAt. On each listed map, the rows not counted are
     * row index itself and the leading type 0 and type 1 rows of its table, the floor cells a
     * block may be pushed onto; other maps count every row.
     */
    private boolean isCellFree(int index,int dir)
    {
        boolean counted;
        switch(dir)
        {
            case 0:
                for(int i=0;i<objects.length;i++)
                {
                    if(world.mapIndex==1) counted = index!=i&&i!=0;
                    else if(world.mapIndex==2||world.mapIndex==9) counted = index!=i&&i!=0&&i!=1;
                    else if(world.mapIndex==3) counted = index!=i&&i>7;
                    else if(world.mapIndex==4) counted = index!=i&&i>2;
                    else if(world.mapIndex==5) counted = index!=i&&i>3;
                    else if(world.mapIndex==7||world.mapIndex==8) counted = index!=i&&i>5;
                    else if(world.mapIndex==10) counted = index!=i&&i>17;
                    else counted = true;
                    // A row with done 1 does not block, so covered floor rows and blocks that
                    // updateObject has settled let others pass.
                    if(counted && objects[i][idxDone]==0 &&
                       world.tileIndexAt(objects[index][idxX], objects[index][idxY]-20)==
                       world.tileIndexAt(objects[i][idxX], objects[i][idxY]))
                        return false;
                } break;
            case 1:
                for(int i=0;i<objects.length;i++)
                {
                    if(world.mapIndex==1) counted = index!=i&&i!=0;
                    else if(world.mapIndex==2||world.mapIndex==9) counted = index!=i&&i!=0&&i!=1;
                    else if(world.mapIndex==3) counted = index!=i&&i>7;
                    else if(world.mapIndex==4) counted = index!=i&&i>2;
                    else if(world.mapIndex==5) counted = index!=i&&i>3;
                    else if(world.mapIndex==7||world.mapIndex==8) counted = index!=i&&i>5;
                    else if(world.mapIndex==10) counted = index!=i&&i>17;
                    else counted = true;
                    if(counted && objects[i][idxDone]==0 &&
                       world.tileIndexAt(objects[index][idxX]-20, objects[index][idxY])==
                       world.tileIndexAt(objects[i][idxX], objects[i][idxY]))
                        return false;
                } break;
            case 2:
                for(int i=0;i<objects.length;i++)
                {
                    // map 9 excludes no objects in this direction
                    if(world.mapIndex==1) counted = index!=i&&i!=0;
                    else if(world.mapIndex==2) counted = index!=i&&i!=0&&i!=1;
                    else if(world.mapIndex==3) counted = index!=i&&i>7;
                    else if(world.mapIndex==4) counted = index!=i&&i>2;
                    else if(world.mapIndex==5) counted = index!=i&&i>3;
                    else if(world.mapIndex==7||world.mapIndex==8) counted = index!=i&&i>5;
                    else if(world.mapIndex==10) counted = index!=i&&i>17;
                    else counted = true;
                    if(counted && objects[i][idxDone]==0 &&
                       world.tileIndexAt(objects[index][idxX], objects[index][idxY]+20)==
                       world.tileIndexAt(objects[i][idxX], objects[i][idxY]))
                        return false;
                } break;

            case 3:
                for(int i=0;i<objects.length;i++)
                {
                    if(world.mapIndex==1) counted = index!=i&&i!=0;
                    else if(world.mapIndex==2||world.mapIndex==9) counted = index!=i&&i!=0&&i!=1;
                    else if(world.mapIndex==3) counted = index!=i&&i>7;
                    else if(world.mapIndex==4) counted = index!=i&&i>2;
                    else if(world.mapIndex==5) counted = index!=i&&i>3;
                    else if(world.mapIndex==7||world.mapIndex==8) counted = index!=i&&i>5;
                    else if(world.mapIndex==10) counted = index!=i&&i>17;
                    else counted = true;
                    if(counted && objects[i][idxDone]==0 &&
                       world.tileIndexAt(objects[index][idxX]+20, objects[index][idxY])==
                       world.tileIndexAt(objects[i][idxX], objects[i][idxY]))
                        return false;
                } break;

            default: break;
        }
        // An unknown direction, or no blocking row, gives true.
        return true;
    }

    /**
     * Slides a type 8 block one whole cell, 20 pixels, per call in the direction its trigger
     * holds: 1 decreases y, 2 increases y, 3 decreases x, 4 increases x. updateObject calls it
     * every frame, so the block slides until the next cell is a code 41 tile or a counted row, or
     * it is done; then its trigger returns to 0. Example: at x 80 with trigger 4, free cells at
     * 100 and 120 and tile 41 at 140, it reaches 120 in two frames and stops on the third.
     */
    private void moveBlock(final int index)
{
// Only type 8 rows slide; rows of other types are left as they are.
if (objects[index][idxType] == 8) {
if (objects[index][idxTrigger] == 1 && objects[index][idxDone] == 0 && isCellFree(index, 0) && world.tileAt(objects[index][idxX], objects[index][idxY] - 20) != 41) {
objects[index][idxY]-=20;
}
else if (objects[index][idxTrigger] == 3 && objects[index][idxDone] == 0 && isCellFree(index, 1) && world.tileAt(objects[index][idxX] - 20, objects[index][idxY]) != 41) {
objects[index][idxX]-=20;
}
else if (objects[index][idxTrigger] == 2 && objects[index][idxDone] == 0 && isCellFree(index, 2) && world.tileAt(objects[index][idxX], objects[index][idxY] + 20) != 41) {
objects[index][idxY]+=20;
}
else if (objects[index][idxTrigger] == 4 && objects[index][idxDone] == 0 && isCellFree(index, 3) && world.tileAt(objects[index][idxX] + 20, objects[index][idxY]) != 41) {
objects[index][idxX]+=20;
}
else {
objects[index][idxTrigger] = 0;
}
}
}

    /**
     * Per-frame update for a pushable row of type 3, 7 or 8. It first settles the row on special
     * tiles beneath it, then slides type 8 rows through moveBlock, then handles a push. When the
     * walking player's probe falls in the row's cell and the cell beyond is free, a type 8 row
     * starts sliding and any other type moves one cell at once; otherwise the player is put back
     * on the adjacent cell and stopped.
     */
    private void updateObject(int index)
{
// Tile codes 14 to 19 under the row mark it done and turn the tile into 0, so the row stays in
// place and no longer blocks pushes.
if ( world.tileAt(objects[index][idxX], objects[index][idxY]) == 14 || ( world.tileAt(objects[index][idxX], objects[index][idxY]) == 15 ||  world.tileAt(objects[index][idxX], objects[index][idxY]) == 16 ||  world.tileAt(objects[index][idxX], objects[index][idxY]) == 17 ||  world.tileAt(objects[index][idxX], objects[index][idxY]) == 18 || world.tileAt(objects[index][idxX], objects[index][idxY]) == 19)) {
objects[index][idxDone] = 1;
world.map.tiles[objects[index][idxY] /20 *  world.map.sizes[world.mapIndex][1] + objects[index][idxX] /20] =  0;
}
// Tile codes 21 to 26 make a type 7 or 3 row inactive, taking it out of drawing and updates; any
// other type is marked done and the tile cleared, as above.
if ( world.tileAt(objects[index][idxX], objects[index][idxY]) == 21 || ( world.tileAt(objects[index][idxX], objects[index][idxY]) == 22 ||  world.tileAt(objects[index][idxX], objects[index][idxY]) == 23 ||  world.tileAt(objects[index][idxX], objects[index][idxY]) == 24 ||  world.tileAt(objects[index][idxX], objects[index][idxY]) == 25 || world.tileAt(objects[index][idxX], objects[index][idxY]) == 26)) {
if (objects[index][idxType] == 7 || objects[index][idxType] == 3) {
objects[index][idxActive] = 0;
}
else {
objects[index][idxDone] = 1;
world.map.tiles[objects[index][idxY] /20 *  world.map.sizes[world.mapIndex][1] + objects[index][idxX] /20] =  0;
}
}
this.moveBlock(index);
// The probe points match updateMovement's, 5 pixels ahead for directions 0 and 1 and 20 for 2 and
// 3, so a push is seen before the step that would enter the row's cell.
if (direction == 0) {
if (state == stateWalk && objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX,playerY-5) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if ( world.tileAt(objects[index][idxX], objects[index][idxY] - 20) != 41) {
if (isCellFree(index, direction)) {
// Type 8 rows only get a direction in trigger and move later through moveBlock; types 3 and 7 jump
// a whole cell here.
if (objects[index][idxType] == 8) {
objects[index][idxTrigger] = 1;
}
else if (objects[index][idxType] != 8) {
objects[index][idxY]-=20;
}
}
else {
 // Blocked push: the player is put back on the cell it came from, y+20, stopped, and moveTicks is
 // cleared so the next key is accepted.
 this.playerY =(short)( objects[index][idxY] + 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
else if (objects[index][idxDone] == 0 &&  world.tileAt(objects[index][idxX], objects[index][idxY] - 20) == 41) {
 // A code 41 tile beyond the row blocks the push the same way.
 this.playerY=(short)( objects[index][idxY] + 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
}
else if (direction == 2) {
// Direction 2 mirrors direction 0, with the probe 20 pixels below playerY; a blocked player goes
// back to y-20.
if (state == stateWalk && objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX,playerY+20) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if ( world.tileAt(objects[index][idxX], objects[index][idxY] + 20) != 41) {
if (isCellFree(index, direction)) {
if (objects[index][idxType] == 8) {
objects[index][idxTrigger] = 2;
}
else if (objects[index][idxType] != 8) {
objects[index][idxY]+=20;
}
}
else {
 this.playerY=(short)( this.objects[index][idxY] - 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
else if (objects[index][idxDone] == 0 &&  world.tileAt(objects[index][idxX], objects[index][idxY] + 20) == 41) {
 this.playerY=(short)( this.objects[index][idxY] - 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
}
else if (direction == 1) {
if (this.state == this.stateWalk && this.objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX-5,playerY) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if ( world.tileAt(objects[index][idxX] - 20, objects[index][idxY]) != 41) {
if (isCellFree(index, direction)) {
if (objects[index][idxType] == 8) {
objects[index][idxTrigger] = 3;
}
else if (objects[index][idxType] != 8) {
objects[index][idxX]-=20;
}
}
else {
this.playerX=(short)( this.objects[index][idxX] + 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
else if (objects[index][idxDone] == 0 &&  world.tileAt(objects[index][idxX] - 20, objects[index][idxY]) == 41) {
this.playerX=(short)( this.objects[index][idxX] + 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
}
else if (direction == 3 && this.state == this.stateWalk && this.objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX+20,playerY) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if ( world.tileAt(objects[index][idxX] + 20, objects[index][idxY]) != 41) {
if (isCellFree(index, direction)) {
if (objects[index][idxType] == 8) {
objects[index][idxTrigger] = 4;
}
else if (objects[index][idxType] != 8) {
objects[index][idxX]+=20;
}
}
else {
this.playerX=(short)( objects[index][idxX] - 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
else if (objects[index][idxDone] == 0 &&  world.tileAt(objects[index][idxX] + 20, objects[index][idxY]) == 41) {
this.playerX=(short)( objects[index][idxX] - 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
}

    /**
     * Draws the hint box for row index for 20 frames while hintTicks counts up, then resets
     * hintTicks and clears the row's revealed flag and showHint. Types 2, 5, 8 and 10 each have
     * their own two lines of text; updateObjects points hintObject only at rows of those types.
     */
    private void drawHint(final Graphics g, final int index)
{
// skip stays true while the box is still showing; the last frame sets it false and ends the hint
// instead of drawing.
boolean skip = true;
switch (objects[index][idxType]) {
case 2: {
if (hintTicks++< 20) {
g.setColor(255, 255, 0);
// A yellow outline one pixel outside a black 150 by 60 box centred on x 120, with the text drawn
// in cyan.
g.drawRect(44, 134, 151, 61);
g.setColor(0);
g.fillRect(45, 135, 150, 60);
g.setColor(0, 255, 255);
g.drawString("\u62ff\u4e86\u94a5\u5319\u624d", 120, 160, Graphics.HCENTER|Graphics.BOTTOM);
g.drawString("\u80fd\u6253\u5f00\u94c1\u95e8", 120, 185, Graphics.HCENTER|Graphics.BOTTOM);
}
else {
skip = false;
}
break;
}
case 5: {
if (hintTicks++< 20) {
g.setColor(255, 255, 0);
g.drawRect(44, 134, 151, 61);
g.setColor(0);
g.fillRect(45, 135, 150, 60);
g.setColor(0, 255, 255);
g.drawString("\u538b\u4f4f\u673a\u5173\u624d", 120, 160, Graphics.HCENTER|Graphics.BOTTOM);
g.drawString("\u80fd\u6253\u5f00\u6728\u95e8", 120, 185, Graphics.HCENTER|Graphics.BOTTOM);
}
else {
skip = false;
}
break;
}
case 8: {
if (hintTicks++< 20) {
g.setColor(255, 255, 0);
g.drawRect(44, 134, 151, 61);
g.setColor(0);
g.fillRect(45, 135, 150, 60);
g.setColor(0, 255, 255);
g.drawString("\u5403\u4e86\u836f\u6c34\u624d", 120, 160, Graphics.HCENTER|Graphics.BOTTOM);
g.drawString("\u80fd\u63a8\u52a8\u77f3\u5934", 120, 185, Graphics.HCENTER|Graphics.BOTTOM);
}
else {
skip = false;
}
break;
}
case 10: {
if (hintTicks++< 20) {
g.setColor(255, 255, 0);
g.drawRect(44, 134, 151, 61);
g.setColor(0);
g.fillRect(45, 135, 150, 60);
g.setColor(0, 255, 255);
g.drawString("\u77f3\u95e8\u8981\u7528", 120, 160, Graphics.HCENTER|Graphics.BOTTOM);
g.drawString("\u70b8\u5f39\u70b8\u5f00", 120, 185, Graphics.HCENTER|Graphics.BOTTOM);
}
else {
skip = false;
}
break;
}
}
// Clearing revealed also matters because updateObjects raises showHint again every frame in which
// the flag is 1.
if (!skip) {
hintTicks=0;
objects[index][idxRevealed]=0;
showHint=false;
}
}

    /**
     * Called for type 2 rows while hasKey is set. When the walking player's probe enters the
     * door's cell, trigger 1 starts the opening drawn in drawObjects, and the player is put back
     * on the adjacent cell and stopped either way.
     */
    private void activateObject(final int index)
{
if (direction == 0) {
if (state == stateWalk && objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX,playerY-5) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if (hasKey && objects[index][idxType] == 2) {
objects[index][idxTrigger] = 1;
}
 this.playerY=(short)( objects[index][idxY] + 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
else if (direction == 1) {
if (state == stateWalk && objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX-5,playerY) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if (hasKey && objects[index][idxType] == 2) {
objects[index][idxTrigger] = 1;
}
 this.playerX=(short)( objects[index][idxX] + 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
else if (direction == 2) {
if (state == stateWalk && objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX,playerY+20) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if (hasKey && objects[index][idxType] == 2) {
objects[index][idxTrigger] = 1;
}
 this.playerY=(short)( objects[index][idxY] - 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
else if (direction == 3 && state == stateWalk && objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX+20,playerY) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if (hasKey && objects[index][idxType] == 2) {
objects[index][idxTrigger] = 1;
}
this.playerX=(short)( objects[index][idxX] - 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}

    /**
     * Stops the walking player at row index as activateObject does, and sets the revealed flag
     * unless both the potion and the key are held. Example: walking into a type 8 block without
     * the potion sets revealed, and the hint appears in the same frame, since draw calls drawHint
     * after the object pass.
     */
    private void revealObject(final int index)
    {
if (direction == 0) {
if (state == stateWalk && objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX,playerY-5) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if (!hasPotion || !hasKey) {
objects[index][idxRevealed] = 1;
}
this.playerY=(short)(objects[index][idxY] + 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
else if (direction == 1) {
if (state == stateWalk && objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX-5,playerY) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if (!hasPotion || !hasKey) {
objects[index][idxRevealed] = 1;
}
this.playerX=(short)(objects[index][idxX] + 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
else if (direction == 2) {
if (state == stateWalk && objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX,playerY+20) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if (!hasPotion || !hasKey) {
objects[index][idxRevealed] = 1;
}
this.playerY=(short)(objects[index][idxY] - 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}
else if (direction == 3 && state == stateWalk && objects[index][idxDone] == 0 &&  world.tileIndexAt(playerX+20,playerY) ==  world.tileIndexAt(objects[index][idxX], objects[index][idxY])) {
if (!hasPotion || !hasKey) {
objects[index][idxRevealed] = 1;
}
this.playerX=(short)(objects[index][idxX] - 20);
this.state=this.stateIdle;
this.moveTicks=0;
}
}

    /**
     * True when a row of type 8, 3 or 7 shares row 0's cell. The loop returns false at the last
     * row; an empty table skips the loop and gives true.
     */
    private boolean isAtFirstTarget()
{
for (int i = 0; i < objects.length; ++i) {
if ((objects[i][idxType] == 8 || objects[i][idxType] == 3 || objects[i][idxType] == 7) &&  world.tileIndexAt(objects[i][idxX], objects[i][idxY]) ==  world.tileIndexAt(objects[0][idxX], objects[0][idxY])) {
return true;
}
if (i == objects.length - 1) {
return false;
}
}
return true;
}

    /**
     * Same test against row 1's cell.
     */
    private boolean isAtSecondTarget()
    {
        for(int i=0;i<objects.length;i++)
        {
            if((objects[i][idxType] == 8 || objects[i][idxType] == 3 || objects[i][idxType]== 7) && 
                world.tileIndexAt(objects[i][idxX], objects[i][idxY]) ==  
                world.tileIndexAt(objects[1][idxX], objects[1][idxY]))
            {
                return true;
            } else if(i==objects.length-1) return false;
        } 
        return true;
    }

    /**
     * Same test against row 2's cell.
     */
    private boolean isAtThirdTarget()
    {
        for(int i=0;i<objects.length;i++)
        {
            if((objects[i][idxType] == 8 || objects[i][idxType] == 3 || objects[i][idxType]== 7) && 
                world.tileIndexAt(objects[i][idxX], objects[i][idxY]) ==  
                world.tileIndexAt(objects[2][idxX], objects[2][idxY]))
            {
                return true;
            } else if(i==objects.length-1) return false;
        } 
        return true;
    }

    /**
     * Same test against row 3's cell; this one returns false after the loop, so an empty table
     * gives false.
     */
    private boolean isAtFourthTarget()
    {
        for(int i=0;i<objects.length;i++)
        {
            if((objects[i][idxType] == 8 || objects[i][idxType] == 3 || objects[i][idxType]== 7) && 
                world.tileIndexAt(objects[i][idxX], objects[i][idxY]) ==  
                world.tileIndexAt(objects[3][idxX], objects[3][idxY]))
            {
                return true;
            }
        } 
        return false;
    }

    /**
     * True when row index is of type 1 or 0 and some type 7 or 8 row shares its cell;
     * updateObjects uses it every frame to set the done flag of the floor rows on maps 3, 4 and 8.
     */
    private boolean isCoveredByTarget(int index)
    {
        for(int i=0;i<objects.length;i++)
        {
            if((objects[index][idxType] == 1 || objects[index][idxType] == 0) && 
               (objects[i][idxType] == 7 || objects[i][idxType] == 8) && 
                world.tileIndexAt(objects[index][idxX], objects[index][idxY]) ==  
                world.tileIndexAt(objects[i][idxX], objects[i][idxY]))
            {
                return true;
            }
        } 
        return false;
    }

    /**
     * Type 1 rows only, covered by a type 7, 8 or 3 row; used on maps 7 and 10.
     */
    private boolean isCoveredByBlock(int index)
    {
        for(int i=0;i<objects.length;i++)
        {
            if((objects[index][idxType] == 1) && 
               (objects[i][idxType] == 7 || objects[i][idxType] == 8 || objects[i][idxType]==3) && 
                world.tileIndexAt(objects[index][idxX], objects[index][idxY]) ==  
                world.tileIndexAt(objects[i][idxX], objects[i][idxY]))
            {
                return true;
            }
        } 
        return false;
    }

    /**
     * Type 0 rows only, covered by a type 7 or 8 row; used on map 10.
     */
    private boolean isCoveredByTool(int index)
    {
        for(int i=0;i<objects.length;i++)
        {
            if((objects[index][idxType] == 0) && 
               (objects[i][idxType] == 7 || objects[i][idxType] == 8) && 
                world.tileIndexAt(objects[index][idxX], objects[index][idxY]) ==  
                world.tileIndexAt(objects[i][idxX], objects[i][idxY]))
            {
                return true;
            }
        } 
        return false;
    }

    /**
     * True when no type 0 or type 1 row has done 0, including when the table has neither type.
     */
    private boolean allBlocksPlaced()
    {
        for(int i=0;i<objects.length;i++)
        {
            if((objects[i][idxType] == 1 || objects[i][idxType] == 0) && objects[i][idxDone]==0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * As allBlocksPlaced, but for type 1 rows alone.
     */
    private boolean allBoxesPlaced()
    {
        for(int i=0;i<objects.length;i++)
        {
            if((objects[i][idxType] == 1) && objects[i][idxDone]==0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * As allBlocksPlaced, but for type 0 rows alone.
     */
    private boolean allTargetsPlaced()
    {
        for(int i=0;i<objects.length;i++)
        {
            if((objects[i][idxType] == 0) && objects[i][idxDone]==0)
            {
                return false;
            }
        }
        return true;
    }

    private void tickExplosions()
    {
        // This is the stone door row a blast can trigger. On maps 2, 5 and 7 it is the single
        // type 10 row of that table (rows 12, 15 and 22). Every other map falls back to row 0.
        // Reordering those tables breaks the link.
        int stoneDoorRow=0;
        if(world.mapIndex==2) stoneDoorRow=12;
        else if(world.mapIndex==5) stoneDoorRow=15;
        else if(world.mapIndex==7) stoneDoorRow=22;

        // This runs once per frame, at the start of updateObjects, so a placed bomb's 300-step
        // fuse lasts 300 frames.
        for(int b=0;b<objects.length;b++)
        {
            // Only a bomb placed with key 5 has done 1; an unplaced bomb waiting for pickup is
            // skipped.
            if(objects[b][idxType]==9&&objects[b][idxDone]==1)
            {
                // Once the fuse has run out the row is inactive, so only the blast counter below
                // keeps advancing.
                if(objects[b][idxActive]==1)
                {
                    objects[b][idxFrame]++;
                    // When the fuse runs out the bomb is hidden (active 0) and its trigger is set.
                    // drawObjects then plays the blast from blastImages. The four neighbouring
                    // tiles are tested against the stone door row so that only an adjacent door is
                    // triggered.
                    if(objects[b][idxFrame]>=300)
                    {
                        objects[b][idxActive]=0; objects[b][idxFrame]=0; objects[b][idxTrigger]=1;
                        if(world.tileIndexAt(objects[b][idxX], objects[b][idxY]-20)==world.tileIndexAt(objects[stoneDoorRow][idxX], objects[stoneDoorRow][idxY])) objects[stoneDoorRow][idxTrigger]=1;
                        if(world.tileIndexAt(objects[b][idxX], objects[b][idxY]+20)==world.tileIndexAt(objects[stoneDoorRow][idxX], objects[stoneDoorRow][idxY])) objects[stoneDoorRow][idxTrigger]=1;
                        if(world.tileIndexAt(objects[b][idxX]-20, objects[b][idxY])==world.tileIndexAt(objects[stoneDoorRow][idxX], objects[stoneDoorRow][idxY])) objects[stoneDoorRow][idxTrigger]=1;
                        if(world.tileIndexAt(objects[b][idxX]+20, objects[b][idxY])==world.tileIndexAt(objects[stoneDoorRow][idxX], objects[stoneDoorRow][idxY])) objects[stoneDoorRow][idxTrigger]=1;
                    }
                }
                // Every triggered bomb row adds to the one shared explodeFrame, including on the
                // frame its fuse ran out.
                if(objects[b][idxTrigger]==1) explodeFrame++;
            }
        }
    }

    /**
     * Runs once per frame after drawing. For each active row it handles pickups, re-evaluates the
     * level's goal, applies the row type's contact rule and checks for the level exit, returning
     * at once after nextLevel. The goal checks scan the whole table and repeat for every active
     * row; the last evaluation, made after each row's done flag is refreshed, is what drawObjects
     * sees.
     */
    private void updateObjects()
        {
        // Fuses advance first, once per frame, independent of the row loop below.
        this.tickExplosions();
        for (int i = 0; i < objects.length; i++){
          // A stunned player skips all object updates, including pickups, pushes and exits,
          // until the state changes.
          if(objects[i][idxActive] == 1 && state != stateStunned)
          {

try{ 
// Walking onto a pickup hides it (active 0) and sets its flag; other types touched here are
// handled further down.
if ( touchesObject( i ) ) {
switch (objects[i][idxType]) {
case 4: {
objects[i][idxActive] = 0;
hasKey = true;
break;
}
case 6: {
objects[i][idxActive] = 0;
hasPotion = true;
break;
}
case 9: {
objects[i][idxActive] = 0;
hasBomb = true;
break;
}
case 11: {
objects[i][idxActive] = 0;
hasHammer = true;
break;
}
}
}
}catch( Exception x ){
  System.out.println ( "55fsdfgdgfd5555" + x);
}

try{ 
// Map 1: the first time a block stands on row 0's cell, the banner starts; after the banner, row
// 6's door opens and closes as that cell is covered and uncovered.
if (world.mapIndex == 1) {
if (isAtFirstTarget()) {
  if (!introDone) {
            introActive = true;
        }
        else{
            objects[6][idxVariant] = 1;
        }
}
else {
objects[6][idxVariant] = 0;
}
}
else if (world.mapIndex == 2) {
// Map 2: the cells of rows 1 and 0 open rows 6 and 5 directly, without the banner.
if (isAtSecondTarget()) {
objects[6][idxVariant] = 1;
}
else {
objects[6][idxVariant] = 0;
}
if (isAtFirstTarget()) {
objects[5][idxVariant] = 1;
}
else {
objects[5][idxVariant] = 0;
}
}
else if (world.mapIndex == 3) {
// Maps 3, 4 and 8 refresh each floor row's done flag from its cover, then open one door when all
// are covered; maps 3 and 8 gate that on the banner.
if (objects[i][idxType] == 1 || objects[i][idxType] == 0) {
if (isCoveredByTarget(i)) {
objects[i][idxDone] = 1;
}
else {
objects[i][idxDone] = 0;
}
}
if (allBlocksPlaced()) {
  
  if (!introDone) {
            introActive = true;
        }else{
    objects[8][idxVariant] = 1;
  }

}
else {
objects[8][idxVariant] = 0;
}
}
else if (world.mapIndex == 4) {
if (objects[i][idxType] == 1 || objects[i][idxType] == 0) {
if (isCoveredByTarget(i)) {
objects[i][idxDone] = 1;
}
else {
objects[i][idxDone] = 0;
}
}
if (allBlocksPlaced()) {

    objects[4][idxVariant] = 1;

}
else {
objects[4][idxVariant] = 0;
}
}
else if (world.mapIndex == 5) {
// Map 5: each watched row 0 to 3 drives one door in rows 7 to 10, and each test has its own catch,
// so one failure leaves the others running.
try{
if (isAtFirstTarget()) {
objects[7][idxVariant] = 1;
}
else {
objects[7][idxVariant] = 0;
}
}catch( Exception x ){
  System.out.println ( "aaaaaaaassssssssssssss" + x );}
try{
if (isAtSecondTarget()) {
objects[8][idxVariant] = 1;
}
else {
objects[8][idxVariant] = 0;
}
}catch( Exception x ){
  System.out.println ( "aaaaaaaasfffffffffffffffffff" + x );}
try{
if (isAtThirdTarget()) {
objects[9][idxVariant] = 1;
}
else {
objects[9][idxVariant] = 0;
}
}catch( Exception x ){
  System.out.println ( "aaaaaaaasjjjjjjjjjjjjjj" + x );}
try{
if (isAtFourthTarget()) {
objects[10][idxVariant] = 1;
}
else {
try{
objects[10][idxVariant] = 0;
}catch( Exception x ){
  System.out.println ("Tooldata.lengt = "+objects.length);
  System.out.println ( "ryyyyyyyyyyyyyyyyyy" + x );}
}
}catch( Exception x ){
  System.out.println ( "aaaaaaaasfffffffffffffffffff" + x );}
}
else if (world.mapIndex == 7) {
// Map 7: type 1 rows are done while covered; all of them done opens row 15, and a block on row 0
// opens row 14.
if (objects[i][idxType] == 1) {
if (isCoveredByBlock(i)) {
objects[i][idxDone] = 1;
}
else {
objects[i][idxDone] = 0;
}
}
if (allBoxesPlaced()) {

  {
    objects[15][idxVariant] = 1;
  }

}
else {
objects[15][idxVariant] = 0;
}
if (isAtFirstTarget()) {
objects[14][idxVariant] = 1;
}
else {
objects[14][idxVariant] = 0;
}
}
else if (world.mapIndex == 8) {
if (objects[i][idxType] == 1 || objects[i][idxType] == 0) {
if (isCoveredByTarget(i)) {
objects[i][idxDone] = 1;
}
else {
objects[i][idxDone] = 0;
}
}
if (allBlocksPlaced()) {

  if (!introDone) {
            introActive = true;
        }else{
    objects[13][idxVariant] = 1;
  }

}
else {
objects[13][idxVariant] = 0;
}
}
else if (world.mapIndex == 9) {
// Map 9: the cells of rows 1 and 0 open rows 9 and 8.
if (isAtSecondTarget()) {
objects[9][idxVariant] = 1;
}
else {
objects[9][idxVariant] = 0;
}
if (isAtFirstTarget()) {
objects[8][idxVariant] = 1;
}
else {
objects[8][idxVariant] = 0;
}
}
else if (world.mapIndex == 10) {
// Map 10: type 1 rows drive row 28 and type 0 rows drive row 29, each check in its own catch.
try{
if (objects[i][idxType] == 1) {
if (isCoveredByBlock(i)) {
objects[i][idxDone] = 1;
}
else {
objects[i][idxDone] = 0;
}
}
}catch( Exception x ){
  System.out.println ( "\u51fa\u6765\u51fa\u6765\u51fa\u6765\u51fa\u6765\u51fa\u6765\u51fa\u6765\u51fa\u6765" + x);}
try{
if (allBoxesPlaced()) {
objects[28][idxVariant] = 1;
}
else {
objects[28][idxVariant] = 0;
}
}catch( Exception x ){
  System.out.println ( "haohaohaohaohaohoahoahoahah" + x);}
try{
if (objects[i][idxType] == 0) {
if (isCoveredByTool(i)) {
objects[i][idxDone] = 1;
}
else {
objects[i][idxDone] = 0;
}
}
}catch( Exception x ){
  System.out.println ( "\u4e0d\u597d\u4e0d\u597d\u4e0d\u597d\u4e0d\u597d\u4e0d\u597d\u4e0d\u597d" + x);}
try{
if (allTargetsPlaced()) {
objects[29][idxVariant] = 1;
}
else {
objects[29][idxVariant] = 0;
}
}catch( Exception x ){ System.out.println ( "\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a" + x);}
}				
}catch( Exception x ){  System.out.println ( "4444444444" + x ); }

try{ 
// Contact rules by type: these calls stop the walking player at the row unless the row can move or
// open.
switch (objects[i][idxType]) {
case 2: 
{
try{
// With the key the door starts opening; without it the player is stopped and the hint is raised.
if (hasKey) {
this.activateObject(i);
}
else {
this.revealObject(i);
}
// The revealed flag stays 1 until drawHint finishes, so showHint is raised again each frame until
// then.
if (objects[i][idxRevealed] == 1) {
showHint = true;
hintObject = i;
}
}catch( Exception x ){ System.out.println ( "aaaaaaa" + x ); }
break;
}
case 3: 
{
try{
this.updateObject(i);
}catch( Exception x ){ System.out.println ( "xxxxxxxxxxxxx" + x );}
break;
}
case 5: 
{
try{       
// A type 5 door whose condition is met (variant 1) lets the player through; otherwise it stops the
// player and may raise a hint.
if (objects[i][idxVariant] != 1) {
this.revealObject(i);
}
if (objects[i][idxRevealed] == 1) {
showHint = true;
hintObject = i;
}
}catch( Exception x ){ System.out.println ( "fffffffffffffff" + x );}
break;
}
case 7: 
{
try{
this.updateObject(i);
}catch( Exception x ){ System.out.println ( "bbbbbbbbbbbb" + x );}
break;
}
case 8: 
{
// Without the potion, a type 8 block only stops the player and raises a hint; with it,
// updateObject pushes and slides the block.
if (hasPotion) {
try{
this.updateObject(i);
}catch( Exception x ){ System.out.println ( "zzzzzzzzzzzzzz" + x ); }
}
else {
this.revealObject(i);
}
if (objects[i][idxRevealed] == 1) {
showHint = true;
hintObject = i;
}
break;
}
// A type 10 door stops the player, and may raise a hint, until the door is done.
case 10: {
try{
this.revealObject(i);
if (objects[i][idxRevealed] == 1) {
showHint = true;
hintObject = i;
}}catch( Exception x ){ System.out.println ( "jjjjjjjjjjjjjjjjj" + x);  }
break;
}
}
}catch( Exception x ){ System.out.println ( "wwwwwwwwwwwww" + x );}

try{
// Exits: touching a type 2 row ends maps 4, 5, 6, 7, 9 and 10, a type 5 row ends maps 1, 3 and 8,
// and the type 10 row ends map 2.
if (this.touchesObject(i)) {
switch (objects[i][idxType]) {
case 2: {
if (world.mapIndex == 4 || world.mapIndex == 5 || world.mapIndex == 6|| world.mapIndex == 9 || world.mapIndex == 7|| world.mapIndex == 10) {
          
        nextLevel();
       // Returning keeps the remaining rows from being checked against the new mapIndex while the
       // old table is still in place.
       return;
            }
     
        break;  
            
}
case 5: {
if (world.mapIndex == 1 || world.mapIndex == 3 || world.mapIndex == 8) {
nextLevel();
return;
}
break;
}
case 10: {
if (world.mapIndex == 2) {
nextLevel();
return;
}
break;
}
}
}
}catch( Exception x ){ System.out.println ( "ddddddddddd" + x );}
}	
     	}
        }
    
    /**
     * Draws the level banner while introActive is set. A black box grows from the centre (120,160)
     * by 16 by 8 pixels per frame for 15 frames, to 240 by 120 at y 100. Four banner images chosen
     * by map group then show for five frames each, and on banner frame 21 the banner ends and sets
     * introDone.
     */
    private void drawLevelTransition(Graphics g)
{
    // rectStep is compared before its increment, so the box is drawn at steps 1 to 15.
    if (rectStep++ < 15) {
        g.setColor(0);
        g.fillRect(120 - rectStep * 8, 160 - rectStep * 4, rectStep * 16, rectStep * 8);
    }
    else {
        // The increment above took rectStep to 16; it is held at 15 so the box stays at full size.
        rectStep = 15;
        g.setColor(0);
        g.fillRect(120 - rectStep * 8, 160 - rectStep * 4, rectStep * 16, rectStep * 8);
        ++bannerTicks;
        // bannerTicks 1 to 5, 6 to 10, 11 to 15 and 16 to 20 select the four images; at 21 the
        // last image is drawn once more and everything resets.
        if (bannerTicks <= 5) {
            if (world.mapIndex == 1 || world.mapIndex == 3 || world.mapIndex == 8 ) {
                g.drawImage(hudImages[0], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }else if( world.mapIndex == 4 || world.mapIndex == 5 || world.mapIndex == 6 || world.mapIndex == 7  || world.mapIndex == 10 || world.mapIndex == 9 ){
                g.drawImage(hudImages[8], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }
            else if (world.mapIndex == 2 ) {
                g.drawImage(hudImages[4], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }
        }
        else if (bannerTicks <= 10) {
            if (world.mapIndex == 1 || world.mapIndex == 3 || world.mapIndex == 8 ) {
                g.drawImage(hudImages[1], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }else if( world.mapIndex == 4 || world.mapIndex == 5 || world.mapIndex == 6 || world.mapIndex == 7  || world.mapIndex == 10 || world.mapIndex == 9 ){
                g.drawImage(hudImages[9], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }
            else if (world.mapIndex == 2 ) {
                g.drawImage(hudImages[5], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }
        }
        else if (bannerTicks <= 15) {
            if (world.mapIndex == 1 || world.mapIndex == 3 || world.mapIndex == 8 ) {
                g.drawImage(hudImages[2], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }else if (world.mapIndex == 4 ||  world.mapIndex == 5 || world.mapIndex == 6 || world.mapIndex == 7  || world.mapIndex == 10 || world.mapIndex == 9 ){
                g.drawImage(hudImages[10], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }
            else if (world.mapIndex == 2 ) {
                g.drawImage(hudImages[6], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }
        }
        else if (bannerTicks <= 20) {
            if (world.mapIndex == 1 || world.mapIndex == 3 || world.mapIndex == 8 ) {
                g.drawImage(hudImages[3], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }else if (world.mapIndex == 4 ||  world.mapIndex == 5 || world.mapIndex == 6 || world.mapIndex == 7  || world.mapIndex == 10 || world.mapIndex == 9 ){
                g.drawImage(hudImages[11], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }
            else if (world.mapIndex == 2 ) {
                g.drawImage(hudImages[7], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }
        }
        else {
            if (world.mapIndex == 1 || world.mapIndex == 3 || world.mapIndex == 8 ) {
                g.drawImage(hudImages[3], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }else if (world.mapIndex == 4 ||  world.mapIndex == 5 || world.mapIndex == 6 || world.mapIndex == 7  || world.mapIndex == 10 || world.mapIndex == 9 ){
                g.drawImage(hudImages[11], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }
            else if (world.mapIndex == 2) {
                g.drawImage(hudImages[7], 120, 200, Graphics.HCENTER|Graphics.BOTTOM);
            }
            // Clearing both counters and setting introDone lets the gated checks in drawObjects
            // and updateObjects take effect from the next frame.
            rectStep = bannerTicks = 0;
            introDone = true;
            introActive = false;
        }
    }
}
    
/**
 * Leaves the current level unless the player is stunned. Below map 10 it advances mapIndex,
 * releases the map and the per-level images, and sets world.state to 50, or to 11 when the new
 * index is 1; from map 10 it sets world.state to 9 and clears fastScroll. It does not call
 * startLevel, so objects keeps the old table until startLevel runs.
 */
private void nextLevel()
{
    
    if(state!=stateStunned)
    {
        if(world.mapIndex<10){
            world.mapIndex++;
            
            // Releasing the map and dropping the key and blast images makes prepareLevel load
            // them again for the new map.
            reloadLevel(  );
            System.out.println ( "jjjjjjjjjjjjjjjjj" );
            
            moveTicks=0;
            state = stateIdle;
            if(world.mapIndex>1)
                world.state = 50;
            else
                world.state = 11;
            System.out.println ( "bbbbbbbbbbbbbbbbb" );
        }else{
            world.state = 9;
            world.fastScroll = false;
        }
    }

}


    /**
     * Ends continuous walking: without actionQueued, updateMovement lets the current step finish
     * and then returns to idle.
     */
    public final void clearActionFlag()
    {
        actionQueued = false;
    }


    /**
     * Maps keys to actions: NUM2 and -1 face or walk direction 0, NUM8 and -2 direction 2, NUM4
     * and -3 direction 1, NUM6 and -4 direction 3, and NUM5 and -5 place the bomb. A movement key
     * for the direction already faced sets moving and, when idle, queues the walk; a key for
     * another direction starts a turn chosen from direction minus lastDirection. Example: facing
     * 3, NUM2 gives 0-3 = -3, stateTurnLeft, a two-frame turn; pressing NUM2 again then walks.
     */
    public final void onKeyPressed(int key)
    {
        switch(key)
        {
case -1:
case Canvas.KEY_NUM2:
        // Keys that arrive mid-step are dropped, so each step completes before the direction can
        // change.
        if( this.moveTicks != 0)
        {
        return;
        }
        this.direction = 0;
        // A key pressed again while its turn is still playing falls through to the else branch,
        // where it does nothing because lastDirection still differs.
        if( this.lastDirection != this.direction && this.state != this.stateTurnRight && this.state != this.stateTurnAround && this.state != this.stateTurnLeft )
        {
            this.animIndex = 0;
            // The three differences map to the three turn states; for direction 0 they are -1 from
            // 1, -2 from 2 and -3 from 3.
            if( this.direction - this.lastDirection == -1 )
            {
                this.state = this.stateTurnRight;
            }
            else if( this.direction - this.lastDirection == -2 )
            {
                this.state = this.stateTurnAround;
            }
            else if( this.direction - this.lastDirection == -3 )
            {
                this.state = this.stateTurnLeft;
            }
        }
        else
        {
            if( this.lastDirection == this.direction )
            {
                this.moving = true;
            }
            // Only an idle press queues the walk; a press during a walk leaves the queue as it is.
            if( this.state == this.stateIdle )
            {
                this.actionQueued = true;
            }
        }
        break;
case Canvas.KEY_NUM1:
    // Key 1 requests screen 13 directly.
    world.state = 13;
    break;
    case -2:
    case Canvas.KEY_NUM8:
        if( this.moveTicks != 0)
        {
        return;
        }
        this.direction = 2;
        if( this.lastDirection != this.direction && this.state != this.stateTurnRight && this.state != this.stateTurnAround && this.state != this.stateTurnLeft )
        {
            this.animIndex = 0;
            // For direction 2 the differences are 1 from 1, 2 from 0 and -1 from 3.
            if( this.direction - this.lastDirection == 1 )
            {
                this.state = this.stateTurnRight;
            }
            else if( this.direction - this.lastDirection == 2 )
            {
                this.state = this.stateTurnAround;
            }
            else if( this.direction - this.lastDirection == -1 )
            {
                this.state = this.stateTurnLeft;
            }
        }
        else
        {
            if( this.lastDirection == this.direction )
            {
                this.moving = true;
            }
            if( this.state == this.stateIdle )
            {
                this.actionQueued = true;
            }
        }
        break;
case -5:
case Canvas.KEY_NUM5:

                // Places the bomb. For the type 9 row, while hasBomb holds, the cell next to the
                // player in the faced direction is checked with isPathClear. If clear, the row is
                // moved there and made active with done 1, which starts its fuse in
                // tickExplosions. Example: a player at (100,200) facing 2 places it at (100,220).
                for(int i=0;i<objects.length;i++)
                {
                    if(objects[i][idxType] == 9 && hasBomb == true)
                    {
                        if(this.direction == 0)
                        {
                            if(this.isPathClear(this.direction))
                            {
                                objects[i][idxActive] = 1; 
                                objects[i][idxDone]=1;
                                objects[i][idxX]=playerX; objects[i][idxY]=(short)(playerY-20);
                            }
                        }else if(this.direction == 1)
                        {
                            if(this.isPathClear(this.direction))
                            {
                                objects[i][idxActive] = 1; 
                                objects[i][idxDone]=1;
                                objects[i][idxX]=(short)(playerX-20); objects[i][idxY]=playerY;
                            }
                        }else if(this.direction == 2)
                        {
                            if(this.isPathClear(this.direction))
                            {
                                objects[i][idxActive] = 1; 
                                objects[i][idxDone]=1;
                                objects[i][idxX]=playerX; objects[i][idxY]=(short)(playerY+20);
                            }
                        }else if(this.direction == 3)
                        {
                            if(this.isPathClear(this.direction))
                            {
                                objects[i][idxActive] = 1; 
                                objects[i][idxDone]=1;
                                objects[i][idxX]=(short)(playerX+20); objects[i][idxY]=playerY;
                            }
                        }
                    }
                } break;
case -3:
case Canvas.KEY_NUM4:
                if( this.moveTicks != 0)
                {
                    return;
                }
                this.direction = 1;
                if( this.lastDirection != this.direction && this.state != this.stateTurnRight && this.state != this.stateTurnAround && this.state != this.stateTurnLeft )
                {
                    this.animIndex = 0;
                    // For direction 1 the differences are 1 from 0, -1 from 2 and -2 from 3.
                    if( this.direction - this.lastDirection == 1 )
                    {
                        this.state = this.stateTurnRight;
                    }
                    else if( this.direction - this.lastDirection == -1 )
                    {
                        this.state = this.stateTurnAround;
                    }
                    else if( this.direction - this.lastDirection == -2 )
                    {
                        this.state = this.stateTurnLeft;
                    }
                }
                else
                {
                    if( this.lastDirection == this.direction )
                    {
                        this.moving = true;
                    }
                    if( this.state == this.stateIdle )
                    {
                        this.actionQueued = true;
                    }
                }
                break;
case -4:
case Canvas.KEY_NUM6:
        if( this.moveTicks != 0)
        {
        return;
        }
        this.direction = 3;
        if( this.lastDirection != this.direction && this.state != this.stateTurnRight && this.state != this.stateTurnAround && this.state != this.stateTurnLeft )
        {
            this.animIndex = 0;
            // For direction 3 the differences are 1 from 2, 2 from 1 and 3 from 0.
            if( this.direction - this.lastDirection == 1 )
            {
                this.state = this.stateTurnRight;
            }
            else if( this.direction - this.lastDirection == 2 )
            {
                this.state = this.stateTurnAround;
            }
            else if( this.direction - this.lastDirection == 3 )
            {
                this.state = this.stateTurnLeft;
            }
        }
        else
        {
            if( this.lastDirection == this.direction )
            {
                this.moving = true;
            }
            if( this.state == this.stateIdle )
            {
                this.actionQueued = true;
            }
        }
        break;
        }
    }

    /**
     * True when the probe cell ahead of the player, using the same offsets as updateMovement,
     * holds no object row and is passable. Every row is compared at its stored position whether
     * active or not, so the cell where a picked-up item lay still counts as occupied.
     */
    private boolean isPathClear(int direction)
    {
        switch(direction)
        {
            case 0:
                for(int i=0;i<objects.length;i++)
                if( world.tileIndexAt(playerX, playerY-5) == world.tileIndexAt(objects[i][idxX], objects[i][idxY]) 
                    || !world.isPassable(playerX, playerY-5)) return false; break;
            case 1:
                for(int i=0;i<objects.length;i++)
                if( world.tileIndexAt(playerX-5, playerY) == world.tileIndexAt(objects[i][idxX], objects[i][idxY]) 
                    || !world.isPassable(playerX-5, playerY)) return false; break;
            case 2:
                for(int i=0;i<objects.length;i++)
                if( world.tileIndexAt(playerX, playerY+20) == world.tileIndexAt(objects[i][idxX], objects[i][idxY]) 
                    || !world.isPassable(playerX, playerY+20)) return false; break;
            case 3:
                for(int i=0;i<objects.length;i++)
                if( world.tileIndexAt(playerX+20, playerY) == world.tileIndexAt(objects[i][idxX], objects[i][idxY]) 
                    || !world.isPassable(playerX+20, playerY)) return false; break;
            default: break;
        }
    return true;
    }

}
