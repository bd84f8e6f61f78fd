#!/usr/bin/env python3
"""Writes the game's plainest working data into src/main/resources (python3 src/main/data/make_resources.py).

Big-endian layouts as DataInputStream reads them in DebugFlags.load, GameData.initResources, SpriteBank.load,
GameMap.loadMap; the tile set is in ImageDecoder's format (usePng false). Art is placeholder: flat colours with a
1-px border and the file's name, sprites are filled rectangles, music is silent. Only the standard library."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'resources')

# names of the scripts the data refers to (the script files belong to SceneManager)
INIT, TALK, SHOP, SAVE, BOSS_DEAD = 'init', 'talk01', 'shop01', 'save01', 'boss01'


def write(name, data):
    path = os.path.join(OUT, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def b(v): return struct.pack('>b', v)
def s(v): return struct.pack('>h', v)
def i(v): return struct.pack('>i', v)
def utf(text): data = text.encode('utf-8'); return struct.pack('>H', len(data)) + data


# ---- images --------------------------------------------------------------------------------------------
FONT = dict(zip('ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 -?!/.:*#%+_=>', (
    '25755 65656 34443 65556 74647 74644 34553 55755 72227 11152 55655 44447 57755 65555 25552 65644 25563 65655 '
    '34216 72222 55557 55552 55775 55255 55222 71247 75557 26227 61247 61216 55711 74616 34757 71222 75757 75716 '
    '00000 00700 61202 22202 11244 00002 02020 52725 57575 51245 02720 00007 07070 42124').split()))


class Pic:
    """An RGBA picture: fill, rectangles, a 1-px border and text in a 3x5 font."""
    def __init__(self, w, h, rgb, alpha=255):
        self.w, self.h = w, h
        self.px = [[(rgb >> 16, rgb >> 8 & 255, rgb & 255, alpha)] * w for _ in range(h)]

    def rect(self, x, y, w, h, rgb, alpha=255):
        for yy in range(max(y, 0), min(y + h, self.h)):
            for xx in range(max(x, 0), min(x + w, self.w)):
                self.px[yy][xx] = (rgb >> 16, rgb >> 8 & 255, rgb & 255, alpha)

    def frame(self, x, y, w, h, rgb):
        self.rect(x, y, w, 1, rgb); self.rect(x, y + h - 1, w, 1, rgb)
        self.rect(x, y, 1, h, rgb); self.rect(x + w - 1, y, 1, h, rgb)

    def text(self, t, cx, cy, rgb, scale=0):  # centred on (cx, cy); scale 0 = the largest that fits
        t = t.upper()
        if not t:
            return
        scale = scale or max(1, min(3, (self.w - 4) // (4 * len(t)), (self.h - 4) // 6))
        if 4 * len(t) * scale - scale > self.w or 5 * scale > self.h:
            return
        x0, y0 = cx - (4 * len(t) - 1) * scale // 2, cy - 5 * scale // 2
        for n, ch in enumerate(t):
            for row, bits in enumerate(FONT[ch]):
                for col in range(3):
                    if int(bits) >> (2 - col) & 1:
                        self.rect(x0 + (4 * n + col) * scale, y0 + row * scale, scale, scale, rgb)

    def chunks(self):
        raw = b''.join(b'\0' + bytes(v for p in row for v in p) for row in self.px)
        return [(b'IHDR', struct.pack('>IIBBBBB', self.w, self.h, 8, 6, 0, 0, 0)),
                (b'IDAT', zlib.compress(raw)), (b'IEND', b'')]


def png(chunks):
    return b'\x89PNG\r\n\x1a\n' + b''.join(
        struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d)) for t, d in chunks)


def game_image(chunks):
    """ImageDecoder's format: the PNG chunks without the signature and without their CRCs."""
    return b''.join(struct.pack('>I', len(d)) + t + d for t, d in chunks)


def placeholder(name, w, h, rgb, label=None, cells=(), alpha=255):
    """A flat picture with a border and its name; cells are (x, y, w, h, rgb, label) regions the code cuts."""
    p = Pic(w, h, rgb, alpha)
    if alpha == 255:
        p.frame(0, 0, w, h, 0x000000)
    for x, y, cw, ch, c, text in cells:
        p.rect(x, y, cw, ch, c)
        p.frame(x, y, cw, ch, 0x000000)
        p.text(text, x + cw // 2, y + ch // 2, 0xFFFFFF)
    if not cells:
        p.text(name.split('/')[-1] if label is None else label, w // 2, h // 2, 0xFFFFFF)
    write(name + '.png', png(p.chunks()))


def grid(cols, cw, ch, labels, rgb):
    return [((n % cols) * cw, (n // cols) * ch, cw, ch, rgb, labels[n]) for n in range(len(labels))]


def art():
    for n in (0, 1):
        placeholder('loading-%d' % n, 160, 120, (0x303050, 0x6070C0)[n])
        placeholder('gameLogo%d' % n, 200, (90, 60)[n], (0xA07020, 0x805018)[n])
    placeholder('soundAsk', 240, 48, 0x305030, 'SOUND ON?  YES / NO')
    placeholder('bg', 240, 320, 0x102030)
    for n in ('0', '1', '2', '3', '4', '5', '51', '52'):
        placeholder('logo' + n, 48, 64, 0xC08030)
    placeholder('menuImg', 240, 320, 0x203048)
    for n in range(4):
        placeholder('cg_0%d' % n, 240, 250, 0x302838)
    # UiDrawer.uiImagePaths
    placeholder('ui_01', 266, 19, 0, cells=grid(14, 19, 19, [str(n) for n in range(14)], 0x4080A0))
    placeholder('ui_02', 120, 60, 0, cells=[(0, 0, 120, 30, 0x806040, ''), (0, 30, 120, 30, 0xE0B040, '')])
    frame = [(4, 6, 64, 57), (31, 77, 19, 23), (4, 85, 23, 30), (75, 4, 3, 59), (87, 3, 6, 60)]
    placeholder('ui_03', 96, 116, 0xE8D8B0, cells=[r + (0x5A3A1A, '') for r in frame])
    placeholder('ui_04', 48, 56, 0x506070)
    hud = [(0, 0, 29, 29, 0x707070), (30, 3, 56, 24, 0x806040), (0, 30, 58, 10, 0x303030), (3, 40, 50, 6, 0xD02020),
           (3, 46, 50, 5, 0x2040D0), (3, 51, 64, 5, 0xE0C020), (0, 56, 66, 11, 0x303030)]
    placeholder('ui_07', 88, 68, 0, cells=[r + ('',) for r in hud], alpha=0)
    bars = [(0, 0, 60, 6, 0x606060), (0, 6, 28, 28, 0x404040), (29, 6, 28, 28, 0x807030), (1, 36, 8, 9, 0x606060),
            (11, 36, 9, 11, 0x606060), (21, 36, 14, 12, 0x606060), (38, 37, 8, 5, 0xE0C020)]
    placeholder('ui_09', 60, 48, 0, cells=[r + ('',) for r in bars], alpha=0)
    placeholder('ui_fuhao', 28, 32, 0, cells=[(0, 0, 28, 16, 0x306030, 'OK'), (0, 16, 28, 16, 0x603030, 'BACK')])
    placeholder('xiaoshou', 16, 16, 0xF0F0F0)
    placeholder('menuGround', 200, 36, 0x604828, '')
    placeholder('arrow', 32, 16, 0, cells=[(0, 0, 16, 16, 0xE0C040, '>'), (16, 0, 16, 16, 0xFFF080, '>')])
    words = ['NEW GAME', 'CONTINUE', 'ONLINE A', 'SETTINGS', 'HELP', 'EXIT', 'ABOUT', 'ONLINE B', 'MORE GAMES']
    placeholder('menuWord', 100, 198, 0, cells=grid(1, 100, 22, words, 0x403020))
    placeholder('studyRun', 80, 40, 0, cells=[(0, 0, 40, 40, 0x406080, ''), (40, 0, 40, 40, 0x6080A0, '')])
    placeholder('n04', 153, 16, 0, cells=grid(9, 17, 16, [str(n) for n in range(9)], 0x405060))
    placeholder('tiaoguo', 60, 20, 0x404040, 'SKIP')
    placeholder('heishou', 200, 120, 0x202020, 'MORE GAMES')
    # BitmapFont glyph sheets: the cell sizes and counts of loadFontSet; a cell shows its number
    placeholder('ui_10', 192, 72, 0, cells=grid(8, 24, 24, [str(n) for n in range(24)], 0x806040))
    glyphs = [str(n) for n in range(83)] + [' ', '9', '*', '#']
    placeholder('ui_11', 192, 128, 0, cells=grid(12, 16, 16, glyphs, 0x806040))
    placeholder('ui_12', 108, 12, 0, cells=grid(12, 9, 12, list('0123456789*#'), 0x202020))
    placeholder('ui_13', 176, 16, 0, cells=grid(11, 16, 16, [str(n) for n in range(11)], 0x806040))
    for name, w, h in (('fog', 64, 64), ('fog01', 96, 48), ('fog02', 80, 40)):
        placeholder(name, w, h, 0xFFFFFF, '', alpha=70)
    # the SDK's sheet, cut at OnlineGameService:75-83
    sdk = [(1, 1, 32, 32), (70, 1, 32, 32), (81, 37, 11, 8), (1, 55, 100, 50), (103, 17, 15, 15), (103, 1, 15, 15),
           (34, 1, 35, 35), (1, 37, 80, 17)]
    placeholder('res/p', 120, 106, 0xC0C0C0, cells=[r + (0x4060A0, '') for r in sdk])


def tiles():
    """The tile set 'tiles' (16 px, ImageDecoder's format, one palette): grass, path, tree, water, floor, rock."""
    colours = [0x4A9A3A, 0xC8B070, 0x1E5A1E, 0x3060C0, 0x909090, 0x404040]
    palette = colours + [sum((c >> k & 255) * 3 // 4 << k for k in (16, 8, 0)) for c in colours]  # darker

    def index(x, y):  # tile x // 16, darker on its right and bottom edges (all round for tree and rock)
        n = x // 16
        return n + 6 * (x % 16 == 15 or y == 15 or (n in (2, 5) and (x % 16 == 0 or y == 0)))
    rows = [[index(x, y) for x in range(16 * len(colours))] for y in range(16)]
    raw = b''.join(b'\0' + bytes(row) for row in rows)
    plte = b''.join(struct.pack('>I', c)[1:] for c in palette)
    return game_image([(b'IHDR', struct.pack('>IIBBBBB', 16 * len(colours), 16, 8, 3, 0, 0, 0)),
                       (b'PLTE', plte), (b'IDAT', zlib.compress(raw)), (b'IEND', b'')])


# ---- sprite banks ---------------------------------------------------------------------------------------
class Bank:
    """A SpriteBank: shapes (filled rectangles, text), frames of shapes and boxes, actions of weighted frames."""
    def __init__(self):
        self.shapes, self.frames, self.actions = [], [], []

    def shape(self, data):
        if data not in self.shapes:
            self.shapes.append(data)
        return self.shapes.index(data)

    def rect(self, rgb, x, y, w, h): return self.shape(b(3) + i(rgb) + s(w) + s(h)), x, y
    def text(self, rgb, t, x, y): return self.shape(b(10) + i(rgb) + utf(t) + i(20)), x, y

    def frame(self, parts, boxes=()):  # boxes: (type, x, y, w, h), type 0 body, 1 attack
        self.frames.append(s(len(parts)) + b''.join(s(n) + s(x) + s(y) + b(0) for n, x, y in parts) +
                           b(len(boxes)) + b''.join(b''.join(s(v) for v in box) for box in boxes))
        return len(self.frames) - 1

    def action(self, frames, weight=200):
        self.actions.append(b(0) + s(len(frames)) + b''.join(s(f) + s(weight) for f in frames))

    def data(self):
        return (b(0) + s(len(self.shapes)) + b''.join(self.shapes) + s(len(self.frames)) + b''.join(self.frames) +
                s(len(self.actions)) + b''.join(self.actions))


DIRS = [(0, 1), (0, -1), (-1, 0), (1, 0)]  # Unit.direction: down, up, left, right


def figure(rgb, w, h, kind):
    """Actions 0-3 stand, 4-7 walk (down, up, left, right), then by kind: 'unit' (Hero, dog, NPCs) 8-11 attack,
    12-15 hurt; 'monster' 8/10/12/14 attack, 9/11/13/15 hurt, 16 death; 'boss' as a monster and 17-20 long
    attack (6 frames, strike on frame 5), 21 rage, 22-24 unused, 25-28 second attack. An attack carries its
    type-1 box on its middle frame, reaching as far as a monster's attackRange (50 px between the foot points,
    Monster:77), so the hero and a monster that attacks can hit each other. Offsets are from the foot point;
    every frame but death has a body box."""
    k = Bank()
    body = (0, -w // 2, -h, w, h)

    def look(d, colour=rgb, dy=0, height=h):  # the body, with a dark nub on the side it faces
        mx, my = DIRS[d]
        return [k.rect(colour, -w // 2, dy - height, w, height),
                k.rect(0x202020, mx * w // 2 - 3, dy - height // 2 + my * height // 2 - 3, 6, 6)]

    def strike(d, reach, colour=0xFFFFFF):  # the weapon and its attack box in front of the body
        box = [(-w // 2, -h // 2, w, h // 2 + reach), (-w // 2, -h - reach, w, h // 2 + reach),
               (-w // 2 - reach, -h, w // 2 + reach, h), (0, -h, w // 2 + reach, h)][d]
        weapon = [(-2, 0, 4, reach), (-2, -h - reach, 4, reach), (-w // 2 - reach, -h // 2 - 2, reach, 4),
                  (w // 2, -h // 2 - 2, reach, 4)][d]
        return k.frame(look(d) + [k.rect(colour, *weapon)], [body, (1,) + box])

    stand = [k.frame(look(d), [body]) for d in range(4)]
    for d in range(4):
        k.action([stand[d]], 100)
    for d in range(4):
        k.action([k.frame(look(d, dy=-2), [body]), stand[d]])
    reach = 50 - w // 2 - 6
    attack = [[stand[d], strike(d, reach), stand[d]] for d in range(4)]
    hurt = [[k.frame(look(d, c), [body]) for c in (0xFFFFFF, 0xFF4040, 0xFFFFFF)] for d in range(4)]
    if kind == 'unit':  # a unit only flinches (Hero phase 14 ends with it), so it can strike back between blows
        for frames in attack:
            k.action(frames)
        for frames in hurt:
            k.action(frames[:2], 100)
        return k.data()
    for d in range(4):
        k.action(attack[d])
        k.action(hurt[d])
    k.action([k.frame(look(0, 0x808080, height=h * n // 4)) for n in (3, 2, 1)] +
             [k.frame([k.rect(0x808080, -w // 2, -2, w, 2)])], 300)
    if kind == 'boss':
        for d in range(4):
            k.action([k.frame(look(d, c), [body]) for c in (0xFFFF80, rgb) * 2 + (0xFFFF80,)] +
                     [strike(d, 40, 0xFFFF00)])
        k.action([k.frame(look(0, c), [body]) for c in (0xFF0000, rgb) * 2])
        for n in range(3):
            k.action([stand[0]], 100)
        for d in range(4):
            k.action([stand[d], strike(d, reach, 0xFF8000), stand[d]])
    return k.data()


def effect(rgb, actions, frames, boxed=0, weight=100):
    """A square growing frame by frame; the first `boxed` actions carry an attack box (a missile)."""
    k = Bank()
    for a in range(actions):
        k.action([k.frame([k.rect(rgb, -r, -r, 2 * r, 2 * r)], [(1, -6, -6, 12, 12)] if a < boxed else [])
                  for r in range(2, 2 + 2 * frames, 2)], weight)
    return k.data()


def banks():
    for name, rgb, w, h, kind in (('hero', 0x3050C0, 16, 28, 'unit'), ('dog', 0xC8C8C8, 16, 10, 'unit'),
                                  ('laojun', 0xF0E080, 16, 28, 'unit'), ('tudi', 0x8B5A2B, 14, 22, 'unit'),
                                  ('soldier', 0x30A040, 16, 28, 'unit'), ('mon', 0x9040A0, 18, 22, 'monster'),
                                  ('boss', 0xA01010, 28, 36, 'boss')):
        write(name + '.bin', figure(rgb, w, h, kind))
    k = Bank()  # damage digits: actions 0-9, the digit rises over 3 frames
    for n in range(10):
        k.action([k.frame([k.text(0xFF4040, str(n), 0, -dy)]) for dy in (0, 6, 12)])
    write('C_00.bin', k.data())
    write('S_00.bin', effect(0xFFFF80, 1, 3))  # hit spark
    k = Bank()  # thunder: 0 the mark on the target, 1 the bolt (frame 5 hits, frame 7 ends)
    k.action([k.frame([k.rect(0xFFFF00, -8, -2, 16, 4)]), k.frame([k.rect(0xFFFFFF, -10, -3, 20, 6)])])
    k.action([k.frame([k.rect((0xFFFF00, 0xFFFFFF)[n % 2], -3 - n, -200, 6 + 2 * n, 200)]) for n in range(8)])
    write('S_03.bin', k.data())
    for name, rgb in (('S_01', 0xFFFFFF), ('S_02', 0x80E0FF), ('S_04', 0xFF8020), ('S_07', 0x60FF60)):
        write(name + '.bin', effect(rgb, 8, 4, boxed=4))  # 0-3 flying (attack box), 4-7 burst
    k = Bank()  # gate marker
    k.action([k.frame([k.rect(c, -w // 2, -w - 4, w, w + 4)]) for c, w in ((0xFF6000, 12), (0xFFB000, 10))], 300)
    write('fire.bin', k.data())
    k = Bank()  # marks over a unit's head (iconFrame 1-3) and emotes (statusFrame 0-3)
    for t in ('!', '?', '*'):
        k.action([k.frame([k.text(0xFFFF00, t, -3, -14)])], 100)
    write('task.bin', k.data())
    k = Bank()
    for t in ('!', '?', '...', '^^'):
        k.action([k.frame([k.text(0xFFFFFF, t, -6, -14 - dy)]) for dy in (0, 2, 4, 2)])
    write('Emo00.bin', k.data())


# ---- tables, maps, settings -----------------------------------------------------------------------------
def table(head, rows):
    return utf(head) + i(len(rows)) + b''.join(rows)


NPCS = [('杨戬', 'hero'), ('哮天犬', 'dog'), ('太上老君', 'laojun'), ('土地公公', 'tudi'), ('天兵', 'soldier')]
ENEMIES = [('妖王', 'boss'), ('魔王', 'boss'), ('妖将', 'boss'), ('妖帅', 'boss'),  # 0-3 bosses
           ('小妖', 'mon'), ('山妖', 'mon'), ('树妖', 'mon'), ('弓妖', 'mon'), ('召唤妖', 'mon')]
BLOCK = (2, 3, 5)  # tree, water, rock


def game_map(title, w, h, tile, monsters=(), actors=(), events=(), gates=()):
    """monsters (type, tx, ty); actors (Npc row, tx, ty); events (script, Npc row, tx, ty): talk events;
    gates (map, tx, ty, dest tx, dest ty)."""
    tiles = [tile(x, y) for x in range(w) for y in range(h)]  # x outer, y inner
    return (b(1) + utf('tiles') + utf(title) + i(16) + i(16) + i(w) + i(h) + b(1) +
            b''.join(i(t) for t in tiles) + bytes(w * h) + bytes(int(t in BLOCK) for t in tiles) +
            b(bool(monsters)) + (i(len(monsters)) + b''.join(i(t) + i(x) + i(y) for t, x, y in monsters)
                                 if monsters else b'') +
            i(0) * 3 +  # no front, mid or back objects
            i(len(actors)) + b''.join(i(x * 16 + 8) + i(y * 16 + 8) + i(r) + b(0) + b(0) for r, x, y in actors) +
            i(len(events)) + b''.join(s(x * 16) + s(y * 16) + s(16) + s(16) + b(2) + b(0) + utf(n) + s(r) + b(1)
                                      for n, r, x, y in events) +
            b(len(gates)) + b''.join(utf(m) + s(16) + s(x * 16) + s(16) + s(y * 16) + i(dx) + i(dy)
                                     for m, x, y, dx, dy in gates) +
            b(0) + i(0))  # no overlays; black background


def map01(x, y):
    if 17 <= x <= 20 and 6 <= y <= 9:
        return 3  # a pond
    if x in (0, 23) or y in (0, 29):
        return 2  # trees around
    return 1 if x == 5 or y == 27 else 0  # a path down and along the bottom, grass


def map02(x, y):
    return 5 if x in (0, 19) or y in (0, 23) else 4


def world():
    write('Item.bin', table('Item', [utf('仙桃')]))
    write('Mission.bin', table('Mission', [i(0) + i(1) + utf('除妖') + utf('穿过天庭外的传送门，击败妖王。')]))
    write('Npc.bin', table('Npc', [utf(n) + utf(k) + utf('') for n, k in NPCS]))
    write('Enemy.bin', table('Enemy', [utf(n) + utf('') + i(0) * 3 + utf(k) + utf(BOSS_DEAD if t < 4 else '')
                                       for t, (n, k) in enumerate(ENEMIES)]))
    write('map01.map', game_map('天庭外', 24, 30, map01, monsters=[(4, 14, 18)],
                                actors=[(2, 9, 4), (3, 14, 4), (4, 8, 13)],
                                events=[(SHOP, 2, 9, 4), (SAVE, 3, 14, 4), (TALK, 4, 8, 13)],
                                gates=[('map_35', 21, 27, 3, 3)]))
    # the boss's cave under the name the code gives its first boss map: a type-0 boss of level 10 that cannot take
    # the hero's HP there (Monster:134,1076), so it can be beaten from the first level
    write('map_35.map', game_map('妖王洞', 20, 24, map02, monsters=[(0, 10, 15)]))
    write('tiles', tiles())
    settings = ['item Item', 'mission Mission', 'npc Npc', 'enemy Enemy', 'task task', 'mapLink fire',
                'roleEmo Emo00', 'map map01', 'initScript ' + INIT, 'initX 5', 'initY 6', 'debug false',
                'usePng false']
    write('setting.ini', ''.join(line + '\r\n' for line in settings).encode('ascii'))


def midi():
    """Silent type-0 MIDI files: a tempo and the end of the track one beat later."""
    track = b'\x00\xff\x51\x03\x07\xa1\x20' + b'\x60\xff\x2f\x00'
    data = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track
    for key in ('sound', 'tiger', '0', '1', '2'):
        write(key + '.mid', data)


if __name__ == '__main__':
    art()
    banks()
    world()
    midi()
