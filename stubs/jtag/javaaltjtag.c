/*
 * Stand-in for javaaltjtag, the native JTAG library of the Debug GUI
 * (com.torrazo.debugGUI.JTAGAvalon: initJTAG, read, write, close).
 *
 * There is no JTAG cable here: this library is the device.  It answers for
 * the one ALTMEMPHY debug node that the scan.exe stand-in beside it lists
 * (hardware "USB-Blaster [USB-0]", device 0 on the chain, node 6e:82:01:08)
 * and holds that port's register space:
 *   - its first contents come from a saved .doom state file: the file named
 *     by the environment variable JTAG_STANDIN_DOOM, else
 *     stubs/doom/ddr3_levelling.doom found from this library's place
 *     (target/native/libjavaaltjtag.so -> ../../stubs/doom/);
 *   - registers and IRAM read back what was last written; addresses the
 *     state file does not hold read 0x77777777;
 *   - register 7 takes scanchain commands (address | op): op 2 reads the
 *     chain into the read data registers 9/10, op 1 writes the write data
 *     registers 11/12 into the chain and reads it back, op 0x11 commits
 *     what was written; chains the file does not hold read 0;
 *   - the scanchain busy bit (register 8 bit 0) and the PLL busy bit
 *     (register 15 bit 0) read 0: commands and PLL steps finish at once;
 *     writes to register 8 are ignored.
 * The device keeps its state while the process lives (reconnecting does
 * not reload the file); nothing is written back to the file.
 *
 * Build (from the repository root):
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o target/native/libjavaaltjtag.so stubs/jtag/javaaltjtag.c
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The node this device answers for; scan.exe prints the same chain. */
#define STANDIN_HARDWARE "USB-Blaster"
#define STANDIN_PORT     "USB-0"
#define STANDIN_POSITION 0
#define STANDIN_JTAG_ID  0x82
#define STANDIN_NODE_ID  0x08

#define DOOM_ENV     "JTAG_STANDIN_DOOM"
#define DOOM_DEFAULT "../../stubs/doom/ddr3_levelling.doom"

#define UNKNOWN_CELL 0x77777777u

#define SC_CONTROL_REG 7
#define SC_STATUS_REG  8
#define SC_RDATA_L     9
#define SC_RDATA_H     10
#define SC_WDATA_L     11
#define SC_WDATA_H     12
#define PLL_STATUS_REG 15

struct cell { uint32_t a; uint32_t d; };
struct chain { uint32_t address; uint64_t bits; };

static struct cell *cells;
static size_t ncells, capcells;
static struct chain *chains;
static size_t nchains, capchains;
static int loaded;

/* cells are kept sorted by address */
static struct cell *find_cell(uint32_t a, size_t *at)
{
    size_t lo = 0, hi = ncells;
    while (lo < hi) {
        size_t mid = (lo + hi) / 2;
        if (cells[mid].a < a)
            lo = mid + 1;
        else
            hi = mid;
    }
    if (at)
        *at = lo;
    if (lo < ncells && cells[lo].a == a)
        return &cells[lo];
    return NULL;
}

static void put_cell(uint32_t a, uint32_t d)
{
    size_t at;
    struct cell *c = find_cell(a, &at);
    if (c) {
        c->d = d;
        return;
    }
    if (ncells == capcells) {
        capcells = capcells ? capcells * 2 : 256;
        cells = realloc(cells, capcells * sizeof *cells);
    }
    memmove(&cells[at + 1], &cells[at], (ncells - at) * sizeof *cells);
    cells[at].a = a;
    cells[at].d = d;
    ncells++;
}

static uint32_t get_cell(uint32_t a)
{
    struct cell *c = find_cell(a, NULL);
    return c ? c->d : UNKNOWN_CELL;
}

static struct chain *find_chain(uint32_t address)
{
    size_t i;
    for (i = 0; i < nchains; i++)
        if (chains[i].address == address)
            return &chains[i];
    return NULL;
}

static void put_chain(uint32_t address, uint64_t bits)
{
    struct chain *c = find_chain(address);
    if (!c) {
        if (nchains == capchains) {
            capchains = capchains ? capchains * 2 : 64;
            chains = realloc(chains, capchains * sizeof *chains);
        }
        c = &chains[nchains++];
        c->address = address;
    }
    c->bits = bits;
}

/* value of attribute name="..." inside the tag [tag, end) */
static int attr_hex(const char *tag, const char *end, const char *name, uint32_t *value)
{
    size_t n = strlen(name);
    const char *p;
    for (p = tag; p + n + 2 < end; p++)
        if ((p[-1] == ' ' || p[-1] == '\t' || p[-1] == '\n' || p[-1] == '\r')
            && strncmp(p, name, n) == 0 && p[n] == '=' && (p[n + 1] == '"' || p[n + 1] == '\'')) {
            *value = (uint32_t) strtoull(p + n + 2, NULL, 16);
            return 1;
        }
    return 0;
}

/* text of <name>..</name> inside [from, end) */
static int element_hex(const char *from, const char *end, const char *name, uint32_t *value)
{
    char open[32];
    const char *p;
    snprintf(open, sizeof open, "<%s>", name);
    p = strstr(from, open);
    if (!p || p >= end)
        return 0;
    *value = (uint32_t) strtoull(p + strlen(open), NULL, 16);
    return 1;
}

static char *read_file(const char *path)
{
    FILE *f = fopen(path, "rb");
    char *text;
    long size;
    if (!f)
        return NULL;
    fseek(f, 0, SEEK_END);
    size = ftell(f);
    fseek(f, 0, SEEK_SET);
    text = malloc(size + 1);
    if (fread(text, 1, size, f) != (size_t) size) {
        free(text);
        fclose(f);
        return NULL;
    }
    text[size] = 0;
    fclose(f);
    return text;
}

/* the .doom file: <cell a=".." d=".."/> and <scanchain address=".."><low>..</low><high>..</high></scanchain> */
static int load_doom(const char *path)
{
    char *text = read_file(path);
    const char *p;
    if (!text) {
        fprintf(stderr, "javaaltjtag stand-in: cannot read state file %s\n", path);
        return -1;
    }
    for (p = text; (p = strstr(p, "<cell")) != NULL; p++) {
        const char *end = strchr(p, '>');
        uint32_t a, d;
        if (!end)
            break;
        if (attr_hex(p + 1, end, "a", &a) && attr_hex(p + 1, end, "d", &d))
            put_cell(a, d);
    }
    for (p = text; (p = strstr(p, "<scanchain")) != NULL; p++) {
        const char *end = strchr(p, '>');
        const char *close = strstr(p, "</scanchain>");
        uint32_t address, low, high;
        if (!end || !close)
            break;
        if (attr_hex(p + 1, end, "address", &address)
            && element_hex(end, close, "low", &low)
            && element_hex(end, close, "high", &high))
            put_chain(address, (uint64_t) low | (uint64_t) high << 32);
    }
    free(text);
    fprintf(stderr, "javaaltjtag stand-in: device state from %s (%lu cells, %lu scanchains)\n",
            path, (unsigned long) ncells, (unsigned long) nchains);
    return 0;
}

static int load_device(void)
{
    const char *env = getenv(DOOM_ENV);
    Dl_info info;
    char path[4096];
    const char *slash;
    if (env && *env)
        return load_doom(env);
    if (!dladdr((void *) load_device, &info) || !info.dli_fname
        || !(slash = strrchr(info.dli_fname, '/'))) {
        fprintf(stderr, "javaaltjtag stand-in: cannot find the library's directory; set %s\n", DOOM_ENV);
        return -1;
    }
    snprintf(path, sizeof path, "%.*s/%s", (int) (slash - info.dli_fname), info.dli_fname, DOOM_DEFAULT);
    return load_doom(path);
}

static int same(JNIEnv *env, jstring s, const char *expected)
{
    const char *c;
    int r;
    if (s == NULL)
        return expected == NULL;
    if (expected == NULL)
        return 0;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    r = strcmp(c, expected) == 0;
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

JNIEXPORT jint JNICALL Java_com_torrazo_debugGUI_JTAGAvalon_initJTAG(JNIEnv *env, jobject self,
        jstring hardware, jstring server, jstring port, jint tracker, jstring tdlFile,
        jint jtagId, jint nodeId, jstring text, jboolean deviceFilter)
{
    (void) self; (void) tdlFile; (void) text; (void) deviceFilter;
    if (!same(env, hardware, STANDIN_HARDWARE) || !same(env, server, NULL)
        || !same(env, port, STANDIN_PORT) || tracker != STANDIN_POSITION
        || jtagId != STANDIN_JTAG_ID || nodeId != STANDIN_NODE_ID) {
        fprintf(stderr, "javaaltjtag stand-in: no such JTAG node\n");
        return -96;
    }
    if (!loaded) {
        if (load_device() != 0)
            return -2;
        loaded = 1;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_torrazo_debugGUI_JTAGAvalon_read(JNIEnv *env, jobject self, jint a)
{
    uint32_t d = get_cell((uint32_t) a);
    (void) env; (void) self;
    if (a == SC_STATUS_REG || a == PLL_STATUS_REG)
        d &= ~1u;
    return (jint) d;
}

JNIEXPORT void JNICALL Java_com_torrazo_debugGUI_JTAGAvalon_write(JNIEnv *env, jobject self, jint at, jint value)
{
    uint32_t d = (uint32_t) value;
    (void) env; (void) self;
    if (at == SC_STATUS_REG)
        return;
    if (at == SC_CONTROL_REG) {
        uint32_t op = d & 0x13;
        uint32_t address = d ^ op;
        struct chain *c;
        if (op == 1)
            put_chain(address, (uint64_t) get_cell(SC_WDATA_L) | (uint64_t) get_cell(SC_WDATA_H) << 32);
        if (op == 1 || op == 2) {
            c = find_chain(address);
            put_cell(SC_RDATA_L, c ? (uint32_t) c->bits : 0);
            put_cell(SC_RDATA_H, c ? (uint32_t) (c->bits >> 32) : 0);
        } else if (op != 0x11) {
            fprintf(stderr, "javaaltjtag stand-in: unknown scanchain op %x\n", op);
        }
    }
    put_cell((uint32_t) at, d);
}

JNIEXPORT void JNICALL Java_com_torrazo_debugGUI_JTAGAvalon_close(JNIEnv *env, jobject self)
{
    (void) env; (void) self;
}
